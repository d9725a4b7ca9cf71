/*
 * Singleton over the default shared preferences plus a file-backed map of parental locks. loadAll
 * copies three tab strings from preferences into AppConfig and reads parental.sp, a JSON array of
 * key/boolean objects, into the in-memory map; saveAll writes both back. lockChannel and
 * unlockChannel change only the map, so their effect persists only once saveAll runs. isRestricted
 * decides from AppConfig.parentalOnoff, a user id in ConfigCache and the map, and isRestrictedNow
 * also needs the public-parental flag, which defaults to true.
 */
package cn.drarito.mobile.tv.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import cn.drarito.mobile.tv.AppConfig;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.c.c.a.a.model.Folder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentalStore {

	private static ParentalStore instance = null;

	private SharedPreferences prefs = null;

	private Context context = null;

	/**
	 * Keys are folder ids and values are Boolean lock flags; an id missing from the map falls back
	 * to the free-folder rule in isRestricted.
	 */
	private Map parentalMap = null;

	private static String keyName = "parental_key";

	private static String valueName = "parental_value";
	
	private static String publicKeyName ="public_parental_key";

	private ParentalStore(Context ctx) {
		this.context = ctx;
		prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		parentalMap = new HashMap();
	}

	/**
	 * The context passed on the first call is kept, and later contexts are ignored.
	 */
	public static ParentalStore getInstance(Context ctx) {
		if (instance == null) {
			instance = new ParentalStore(ctx);
		}
		return instance;
	}

	private void saveTabs() {
		Editor editor = prefs.edit();
		editor.putString("channel_tabs", AppConfig.channelTabs);
		editor.putString("vod_root_tabs", AppConfig.vodRootTabs);
		editor.putString("vod_sub_tabs", AppConfig.vodSubTabs);
		editor.commit();
	}

	/**
	 * Lines are joined without separators, so line breaks are lost; a missing or unreadable file
	 * yields null.
	 */
	private synchronized String readFile(String filename) {
		File f = this.getFile(filename);
		String result = null;
		if (f != null) {
			FileInputStream fin = null;
			BufferedReader reader = null;

			try {
				fin = new FileInputStream(f);
				reader = new BufferedReader(new InputStreamReader(fin));
				StringBuffer sb = new StringBuffer();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				result = sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fin != null) {
					try {
						fin.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
		return result;
	}

	private void loadTabs() {

		AppConfig.channelTabs = prefs.getString("channel_tabs", "");
		AppConfig.vodRootTabs = prefs.getString("vod_root_tabs", "");
		AppConfig.vodSubTabs = prefs.getString("vod_sub_tabs", "");
	}

	/**
	 * Parse failures are logged and stop the loop, and entries already put stay in the map. A
	 * missing key field becomes "" and a missing value field becomes false.
	 */
	private void loadParental() {
		String value = readFile("parental.sp");
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(value);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				parentalMap
						.put(jsonObject.optString(keyName), jsonObject.optBoolean(valueName));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Rewrites parental.sp with the whole map each time.
	 */
	private void saveParental() {

		JSONArray jsonArray = new JSONArray();

		Set<String> set = parentalMap.keySet();
		Iterator<String> iterator = set.iterator();
		while (iterator.hasNext()) {
			JSONObject jsonObject = new JSONObject();
			try {
				String key = iterator.next();
				jsonObject.put(keyName, key);
				jsonObject.put(valueName, parentalMap.get(key));
				jsonArray.put(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		this.writeFile("parental.sp", jsonArray.toString());
	}

	public long getLong(String key, long defValue) {
		if (prefs != null) {
			return prefs.getLong(key, defValue);
		}
		// Falls back to 0 rather than defValue when there are no preferences.
		return 0;
	}

	public void saveAll() {
		this.saveTabs();
		this.saveParental();
	}

	public void remove(String key) {
		Editor editor = prefs.edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * The old value is removed and the new one put in the same editor, and commit writes
	 * synchronously.
	 */
	public void setLong(String key, Long value) {
		Editor editor = prefs.edit();
		editor.remove(key);
		editor.putLong(key, value);
		editor.commit();
	}

	public synchronized void setString(String key, String value) {
		Editor editor = prefs.edit();
		editor.remove(key);
		editor.putString(key, value);
		editor.commit();
		  // The "domain" key is also mirrored into AppConfig.domain so readers see it at once.
		  if (key.equals("domain")) {
              AppConfig.domain = value;
          }
	}

	public void setBoolean(String key, boolean value) {
		Editor editor = prefs.edit();
		editor.remove(key);
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public void setPublicParental(boolean isPublic) {
		setBoolean(publicKeyName, isPublic);
	}

	/**
	 * Example with parental control on and a user id present: a free folder not in the map gives
	 * true, a folder mapped to false gives false, and an unmapped non-free folder gives false.
	 */
	public boolean isRestricted(Folder f) {
		return AppConfig.parentalOnoff
				&& ConfigCache.hasUserId()
				&& ((f.isFree() && !parentalMap.containsKey(f.getId())) || (parentalMap
						.containsKey(f.getId()) && ((Boolean) parentalMap
						.get(f.getId()))));
	}

	public synchronized String getString(String key, String defValue) {
		if (prefs != null) {
			return prefs.getString(key, defValue);
		}
		return null;
	}

	public void loadAll() {
		this.loadTabs();
		this.loadParental();
	}

	/**
	 * Changes only the in-memory map; saveAll is needed to store it.
	 */
	public void lockChannel(String id) {
		parentalMap.put(id, true);
	}

	public boolean isRestrictedNow(Folder f) {
		return isRestricted(f) && isPublicParentalEnabled();
	}

	public boolean getBoolean(String key, boolean defValue) {
		if (prefs != null) {
			return prefs.getBoolean(key, defValue);
		}
		return false;
	}

	public boolean isPublicParentalEnabled() {
		return getBoolean(publicKeyName, true);
	}

	public void unlockChannel(String id) {
		parentalMap.put(id, false);
	}

	/**
	 * The file is truncated, not appended to, and the data is written in the platform default
	 * charset; errors are logged, not thrown.
	 */
	public synchronized void writeFile(String filename, String data) {
		File f = this.getFile(filename);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f, false);
			out.write(data.getBytes());
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Resolves the name under the app's private files directory without creating the file.
	 */
	public synchronized File getFile(String filename) {
		return new File(context.getFilesDir(), filename);
	}
}
