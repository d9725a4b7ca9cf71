/*
 * Static holder of terminal settings and the shared HTTP client for the API library. init must run
 * first: it stores the context and identifiers, reads the app version, builds the client and
 * pushes the User-Agent to it. Getters read the stored values, several flags have setters, and
 * some methods return fixed values.
 */
package cn.drarito.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.Locale;
import java.util.TimeZone;

import cn.drarito.c.c.d.player.PlayerSet;
import cn.drarito.device.DebugChecker;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.timeout.QueryBuilder;

/**
 * 接口库的入口: 保存终端信息(设备号, 产品类型, 终端类型, 根域名)和HTTP客户端
 */
public class ItvSdk {

    private static Context context;
    private static String appChannel;
    private static String productId;
    private static String stbFlag;
    private static String encryptedId;
    private static String appVersion = "";
    /**
     * Captured from the default locale when the class loads; setLanguage replaces it.
     */
    private static String language = Locale.getDefault().getLanguage();
    private static String deviceModel;
    private static String userAgent;
    private static int retryCount = 0;
    private static boolean updateEnabled = false;
    private static boolean statsEnabled = false;
    private static boolean reportEnabled = false;
    private static QueryBuilder httpClient;

    /**
     * @param deviceId    设备号
     * @param productId   产品类型(dt)
     * @param stbFlag     终端类型(pt): 1 机顶盒, 2 手机
     * @param encryptedId 根域名
     */
    public static void init(Context ctx, String deviceId, String productId, String stbFlag,
                            String encryptedId, PlayerSet playerSet) {
        // Prefers the application context and falls back to ctx only when getApplicationContext
        // returns null.
        context = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
        // The deviceId argument is what getAppChannel returns.
        ItvSdk.appChannel = deviceId;
        ItvSdk.productId = productId;
        ItvSdk.stbFlag = stbFlag;
        ItvSdk.encryptedId = encryptedId;
        // Any exception from the package lookup leaves appVersion empty rather than failing init.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName;
        } catch (Exception e) {
            appVersion = "";
        }
        DebugChecker.init(context, "itvapp");
        // The client exists before updateUserAgent so the new User-Agent reaches it.
        httpClient = new QueryBuilder();
        updateUserAgent();
        // The player layer is set up only when a PlayerSet is given.
        if (playerSet != null) cn.drarito.player.manager.PlayerFacade.init(context, playerSet);
    }

    public static QueryBuilder getHttpClient() {
        return httpClient;
    }

    public static String getEncryptedId() {
        return encryptedId;
    }

    public static String getAppChannel() {
        return appChannel;
    }

    public static String getProductId() {
        return productId;
    }

    public static String getStbFlag() {
        return stbFlag;
    }

    public static boolean isPhoneMode() {
        // null or any value other than "2" returns false.
        return "2".equals(stbFlag);
    }

    public static String getAppKey() {
        // Null until init has stored a context.
        return context == null ? null : context.getPackageName();
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static String getLanguageName() {
        return language;
    }

    public static void setLanguage(String lang) {
        language = lang;
    }

    public static String getTimeZoneOffset() {
        // Whole hours, truncated toward zero: UTC+5:30 is 19800000 ms and gives "5".
        return String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000);
    }

    public static int getSourceType() {
        return 0;
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static void setRetryCount(int count) {
        retryCount = count;
    }

    public static boolean isLogEnabled() {
        return DebugChecker.isDebuggable();
    }

    public static boolean isUpdateEnabled() {
        return updateEnabled;
    }

    public static void setUpdateEnabled(boolean enabled) {
        updateEnabled = enabled;
    }

    public static boolean isStatsEnabled() {
        return statsEnabled;
    }

    public static void setStatsEnabled(boolean enabled) {
        statsEnabled = enabled;
    }

    public static void setReportEnabled(boolean enabled) {
        reportEnabled = enabled;
    }

    public static String getDeviceModel() {
        return deviceModel;
    }

    public static void setDeviceModel(String model) {
        deviceModel = model;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    /**
     * 登录后用户变化, 更新请求所带的User-Agent
     */
    public static void updateUserAgent() {
        String userId = ConfigCache.getValue("cn.drarito.api.config.auth.USER_ID");
        // Model M1, version 2.0 and no user id give "itv|android|M1|2.0|"; a model never set
        // appears as "null", so setDeviceModel belongs before init.
        userAgent = "itv|android|" + deviceModel + "|" + appVersion + "|" + (userId == null ? "" : userId);
        // Before init there is no client, so only the string is updated.
        if (httpClient != null) {
            httpClient.setUserAgent(userAgent);
        }
    }

    /** 播放状态检查的间隔(毫秒) */
    public static int getCacheTimeout() {
        // Fixed at 1000 ms, one second.
        return 1000;
    }

    public static boolean isAuthEnabled() {
        return false;
    }

    public static boolean isDebugMode() {
        return false;
    }

    public static boolean isDrmEnabled() {
        return false;
    }

    public static boolean isAutoRefresh() {
        return false;
    }
}
