/*
 * AdManager is a lazily created singleton that holds the server URLs, user settings and a cache of
 * ad lists, and runs ad loading and event reporting on one shared thread pool. loadAds builds a
 * cache key from the slot id and optional category ids. If the first cached ad for that key is
 * unexpired, it returns the list through the callback at once; otherwise it submits an AdLoadTask
 * carrying the resolved ad type. An app URL must first be set through setServerUrl or setAppUrl,
 * or loadAds returns without calling back.
 */
package cn.drarito.ad.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.ImageView;

import cn.drarito.url.util.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 宣传管理类，提供广告加载，加载监听器管理，加载线程管理和消息管理等功能 单例模式
 * 
 */
public class AdManager {

	// 单例instance
	private static volatile AdManager instance = null;

	// ImageView的缩放类型，默认为 CENTER_CROP
	public static ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

	// 自定义IMEI
	public static String cachedUid = null;

	private Map extraParams = null;
	
	private ThreadPoolExecutor executor;
	private List listeners;
	private String appUrl = null;
	private String batchUrl = null;
	private String userName;
	private String deviceId = null;
	private String userAgent;
	private int adsType = -1;
	private Map adIndex;

	private List pendingAds;

	private static boolean enabled = true;

	/** 单例模式私有构造函数 */
	private AdManager() {
		this.listeners = new ArrayList();
		this.deviceId = null;
		this.adIndex = new HashMap();
		this.userAgent = "UserAgentNotSet";
		// Core size is 0 and the queue is unbounded, so the pool starts a single worker only when
		// none is alive. Load and report tasks therefore run one at a time in submission order,
		// and the idle worker exits after 30 seconds.
		this.executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue(),
				new ThreadPoolExecutor.DiscardOldestPolicy());

	}

	/** 单例模式加入线程安全并提升效率 */
	public static AdManager getInstance() {
		// Double-checked locking: the volatile field lets other threads see a fully built instance
		// without taking the lock after the first call.
		if (instance == null) {
			synchronized (AdManager.class) {
				if (instance == null) {
					instance = new AdManager();
				}
			}
		}

		return instance;
	}

	public static void setEnabled(boolean enable) {
		enabled = enable;
	}

	/**
	 * Only a positive value is reused, so a manifest value of 0 or less is read again on every
	 * call. If the "adverts_type" meta-data is missing or the package lookup fails, the type
	 * becomes 202.
	 */
	private int resolveAdsType(Context context) {
		if (adsType > 0)
			return adsType;
		ApplicationInfo appInfo = null;
		try {
			PackageManager pm = context.getPackageManager();
			appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (Exception e1) {
		}

		Bundle bundle = appInfo != null ? appInfo.metaData : null;

		if (bundle != null && bundle.containsKey("adverts_type")) {
			try {
				adsType = bundle.getInt("adverts_type", 202);
			} catch (Exception e) {
				adsType = 202;
			}
		} else {
			adsType = 202;
		}
		return adsType;
	}

	/**
	 * The lookup order is the custom cachedUid, then the telephony device id, then a persisted
	 * UUID. Any exception from the telephony call is swallowed and falls through to the UUID.
	 */
	public String getDeviceId(Context context) {
		// 优先使用自定义的uid
		if (!UrlUtils.isBlank(cachedUid)) {
			return cachedUid;
		}
		/* 取得用户的设备标识，以IMEI为准 */
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				deviceId = tm.getDeviceId();

			}

		} catch (Exception e) {
		}
		// On first run the "uid" preference in "ad_share" is empty, so a new UUID is stored. Later
		// runs read back the same value, which keeps the id stable across launches.
		if (UrlUtils.isBlank(deviceId)) {
			// 保证每次都是同一UUID
			SharedPreferences sp = context.getSharedPreferences("ad_share", Context.MODE_PRIVATE);
			deviceId = sp.getString("uid", "");
			if ("".equals(deviceId)) {
				deviceId = UUID.randomUUID().toString();
				SharedPreferences.Editor sharedActivity = sp.edit();
				sharedActivity.putString("uid", deviceId);
				sharedActivity.commit();// 提交修改
			}
		}
		return deviceId;
	}

	public void reportEvent(Context context, AdInfo ad, AdEventType event) {
		// The null check runs on the caller's thread, so the error surfaces here rather than
		// inside the pooled task.
		if (context == null)
			throw new NullPointerException();
		executor.submit(new AdReportTask(context, ad, event));
	}

	/**
	 * 根据广告位ID获取广告
	 * */
	public void loadAds(Context context, String mid, AdLoadCallback listener) {
		loadAds(context, mid, null, listener);
	}

	/**
	 * 根据广告位ID和CtIds字符串信息返回广告队列
	 **/
	@Deprecated
	public void loadAds(Context context, String mainId, String CtIds, AdLoadCallback listener) {
		if (context == null || listener == null)
			throw new NullPointerException();
		String contactUrl = getAppUrl();
		if (UrlUtils.isBlank(contactUrl))
			return;
		String mid = "";
		if (UrlUtils.isBlank(mainId)) {
			mid = "11"; // default mainId
		} else {
			mid = mainId;
		}

		// For example, mid "5" with CtIds "3,4" gives the key "5|3,4". With blank CtIds the key is
		// just "5".
		String key = "";
		// 置Key
		if (UrlUtils.isBlank(CtIds)) {
			// ctIds 为空
			key = mid;
		} else {
			// ctids 不为空
			key = mid + "|" + CtIds;
		}

		// 查看广告缓存中是否有有效广告，有的话直接调用callback。
		if (!adCache.isEmpty() && adCache.containsKey(key)) {
			List ads = (List) adCache.get(key);
			// 检查是否过期, 未过期直接返回缓存
			if (ads != null && ads.size() > 0 && !((AdInfo) ads.get(0)).isExpired()) {
				listener.onAdsLoaded(ads);
				return;
			}
		}

		AdLoadTask task = new AdLoadTask(context, listener, resolveAdsType(context), mid, CtIds);
		executor.submit(task);
	}

	/**
	 * Logs only the first failed check and returns nothing. A null ad is ignored.
	 */
	public void validateAd(AdInfo ad) {
		if (ad != null) {
			if (UrlUtils.isBlank(ad.getUrl()))
				Log.e("ad", "Url is null");
			else if (UrlUtils.isBlank(ad.getLogUrl()))
				Log.e("ad", "LogUrl is null");
			else if (ad.getAid() < 0)
				Log.e("ad", "Aid error");
			else if (ad.getLid() < 0)
				Log.e("ad", "Lid error");
			else if (UrlUtils.isBlank(ad.getMaterialPath()) && UrlUtils.isBlank((ad.getContent())))
				Log.e("ad", "Content is null");
		}
	}

	public void setUserName(String uname) {
		userName = uname;
	}
	private Map adCache = new HashMap();
	
	/**
	 * A blank key or an empty list leaves the cache unchanged. Otherwise any previous list for the
	 * key is replaced.
	 */
	public void cacheAds(String key, List ads) {
		if(UrlUtils.isBlank(key) || ads.isEmpty())
			return;
		if(adCache.containsKey(key)) {
			adCache.remove(key);
		}
		adCache.put(key, ads);
	}
	
	public void setExtraParams(Map parms) {
		extraParams = parms;
	}

	public Map getExtraParams() {
		return extraParams;
	}

	/**
	 * Both URLs are set before listeners run, so a refresh sees the new server. A listener that
	 * throws is skipped without stopping the rest.
	 */
	public void setServerUrl(String server) {

		setBatchUrl(server);
		setAppUrl(server);
		// 通知监听器服务器地址已变更
		for (Object o : listeners) {
			try {
				((AdRefreshListener) o).onRefresh();
			} catch (Exception e) {
			}
		}
	}

	public String getUserName() {
		return userName;
	}

	public void setAppUrl(String url) {
		String tmp = new String(url);
		if (tmp.indexOf("http://") != 0) {
			tmp = "http://" + tmp;
		}
		if (!tmp.endsWith("/app.aspx")) {
			tmp += tmp.endsWith("/") ? "app.aspx" : "/app.aspx";
		}
		this.appUrl = tmp;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setBatchUrl(String url) {
		String tmp = new String(url);
		if (tmp.indexOf("http://") != 0) {
			tmp = "http://" + tmp;
		}
		if (!tmp.endsWith("/GetBatch.aspx")) {
			tmp += tmp.endsWith("/") ? "GetBatch.aspx" : "/GetBatch.aspx";
		}
		this.batchUrl = tmp;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String ua) {
		userAgent = ua;
	}
}
