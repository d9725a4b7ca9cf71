/*
 * Maps a result code to a localized description using a JSON text file, globalization.txt, stored
 * under a base directory. saveGlobalization writes that file and records the directory.
 * getDescByCode later loads the file lazily, caches its text, and scans the entries listed under
 * the SDK's current language name. The JSON must have ResultCode 0 and a GlobalCode object keyed
 * by language, where each entry holds a Values array and a Desc string. Once text is cached, a
 * later save does not replace it, and parse or number errors are printed and yield null.
 */
package cn.drarito.api.request;

import cn.drarito.sdk.ItvSdk;
import cn.drarito.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地缓存国际化  
 */
public class GlobalCodeStore {
	private String basePath = null;
	private String globalizationJson;
	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully constructed
	 * instance to other threads.
	 */
	private volatile static GlobalCodeStore instance = null;

	private GlobalCodeStore() {
	}

	public static GlobalCodeStore getInstance() {
		if (instance == null) {
			synchronized (GlobalCodeStore.class) {
				if (instance == null) {
					instance = new GlobalCodeStore();
				}
			}
		}
		return instance;
	}

	private String findDescription(String inputCode, String language) {
		try {
			// The file is read only when a path is known and nothing is cached yet. A failed read
			// leaves the cache null, so the next lookup tries again.
			if (!StringUtils.isEmpty(basePath) && globalizationJson == null) {
				globalizationJson = readGlobalizationFile(basePath);
			}
			if (StringUtils.isEmpty(globalizationJson)) {
				return null;
			}
			JSONObject allJSON = new JSONObject(globalizationJson);
			if (allJSON.optInt("ResultCode") == 0) {
				JSONObject codeJSON = allJSON.optJSONObject("GlobalCode");
				JSONArray codeArray = codeJSON.optJSONArray(language);
				int length = codeArray == null ? 0 : codeArray.length();

				if (codeArray != null && length > 0) {
					for (int i = 0; i < length; i++) {
						JSONObject perCodeJSON = (JSONObject) codeArray.get(i);

						JSONArray valueArray = perCodeJSON.optJSONArray("Values");

						for (int j = 0; j < valueArray.length(); j++) {
							String perValueString = valueArray.getString(j);
							/* 判断是否需要支持区间 */
							if (perValueString.contains("-")) {
								// A range value such as "100-199" matches when the code, parsed as
								// an integer, lies between both ends inclusive. For example, 150
								// matches and 200 does not.
								String begin = perValueString.split("-")[0];
								String end = perValueString.split("-")[1];
								Integer firstValue = Integer.valueOf(begin);
								Integer lastValue = Integer.valueOf(end);
								Integer inputCodeInt = Integer.valueOf(inputCode);
								if (inputCodeInt >= firstValue && inputCodeInt <= lastValue) {
									return perCodeJSON.optString("Desc");
								}
							} else if (perValueString.equals(inputCode)) {
								// Single values must equal the code exactly as strings. The first
								// match in array order wins.
								return perCodeJSON.optString("Desc");
							}
						}
					}
				}
			}
		} catch (NumberFormatException e) {
			// A non-numeric code or range end stops the whole search, not just this entry, and
			// null is returned.
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void setBasePath(String path) {
		basePath = path;
	}
	
	public void saveGlobalization(String basePath, String allData) {
		this.basePath = basePath;
		FileOutputStream out = null;
		try {
			// Opened with append false, so each save fully replaces any earlier file with the
			// UTF-8 bytes of allData.
			File f = new File(basePath + "/globalization" + ".txt");
			out = new FileOutputStream(f, false);
			out.write(allData.toString().getBytes("utf-8"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Rebuilds the text line by line, adding a newline after each line. Returns null if the file
	 * is missing or unreadable.
	 */
	public String readGlobalizationFile(String basePath) {
		// Reading also replaces the stored base path as a side effect.
		this.basePath = basePath;
		String globalizationJson = "";
		FileInputStream in = null;
		try {
			File f = new File(basePath + "/globalization" + ".txt");
			in = new FileInputStream(f);
			// Open a character input stream associated with a byte stream
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
			// Saves a line of character data
			String str;
			while ((str = reader.readLine()) != null) {
				globalizationJson += str + "\n";
			}
			reader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return globalizationJson;
	}

	/**
	 * The SDK's current language name selects which GlobalCode array is searched.
	 */
	public String getDescByCode(String code) {
		return findDescription(code, ItvSdk.getLanguageName());
	}

}
