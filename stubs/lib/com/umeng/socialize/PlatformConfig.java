// Stand-in for the Umeng share SDK (U-Share 6.x), which can't be had here:
// only the members the app calls. It records the keys it is given and does nothing else.
package com.umeng.socialize;

public class PlatformConfig {

	private static String weixinId;
	private static String weixinSecret;
	private static String qqZoneId;
	private static String qqZoneKey;
	private static String sinaWeiboKey;
	private static String sinaWeiboSecret;

	public static void setWeixin(String appId, String appSecret) {
		weixinId = appId;
		weixinSecret = appSecret;
	}

	public static void setQQZone(String appId, String appKey) {
		qqZoneId = appId;
		qqZoneKey = appKey;
	}

	public static void setSinaWeibo(String appKey, String appSecret) {
		sinaWeiboKey = appKey;
		sinaWeiboSecret = appSecret;
	}
}
