/*
 * Singleton that holds the device model and builds a cached user-agent string. init must be called
 * with a non-null context before getInstance returns anything but null. The constructor takes the
 * model from the device_model entry of the stb properties, or else from Build.MODEL with spaces
 * removed. Stored values and the user id are read through ParentalStore preferences, and syncPrefs
 * copies ConfigCache entries into those same preferences.
 */
package cn.drarito.mobile.tv.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.config.StbConfig;
import cn.drarito.util.StringUtils;

import java.util.Map.Entry;
import java.util.Properties;

public class DeviceInfo {

    private Context context = null;
    private String model = null;
    private String userAgent = null;
    private static DeviceInfo instance = null;

    private DeviceInfo(Context context) {
        this.context = context;
        //从配置中读取终端型号
        Properties p = StbConfig.loadStbProperties();
        if (p != null) {
            model = p.getProperty("device_model");
        }
        //未配置时使用系统机型
        if (StringUtils.isEmpty(model)) {
            model = android.os.Build.MODEL.replace(" ", "");
        }
    }

    public static DeviceInfo getInstance() {
        return instance;
    }

    public static void init(Context context) {
        if (context != null) {
            instance = new DeviceInfo(context);
        }
    }

    /**
     * Drops the last character of the version name, so "3.2.1b" becomes "3.2.1"; if the package
     * lookup fails the result stays "".
     */
    private String getAppVersion() {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        String version = "";
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
            version = version.substring(0, version.length() - 1);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public String getStoredValue(String key) {
        String value = ParentalStore.getInstance(context).getString(key, null);
        Log.i("itvapp", "getValue " + key + " = " + value);
        return value;
    }

    /**
     * Built on the first call and cached, so a user id or version that changes later does not
     * reach the string; the result looks like "itv|android|<screen>|<version>|<userId>".
     */
    public String getUserAgent() {
        if (userAgent == null) {
            // 获取屏幕类型
            String screenType = ScreenUtils.getScreenType();

            // 获取版本号
            String versionNum = getAppVersion();

            userAgent = String.format("itv|android|%s|%s|%s",
                                      screenType, versionNum,
                                      DeviceInfo.getInstance().getUserId());
        }

        return userAgent;
    }

    /**
     * A non-empty stored id is written back under the same key; an empty or absent one is read
     * again with "" as the default, so a missing id comes back as an empty string.
     */
    public String getUserId() {
        String userId = getStoredValue("cn.drarito.api.config.auth.USER_ID");
        if (StringUtils.isEmpty(userId)) {
            userId = ParentalStore.getInstance(context).getString("cn.drarito.api.config.auth.USER_ID", "");
        } else {
            ParentalStore.getInstance(context).setString("cn.drarito.api.config.auth.USER_ID", userId);
        }
        return userId;
    }

    public Context getContext() {
        return context;
    }

    public void syncPrefs() {

        // Returns early when the snapshot is null or empty.
        if (ConfigCache.snapshot() == null || ConfigCache.snapshot().isEmpty()) {
            return;
        }

        for (Entry<String, String> entry : ConfigCache.snapshot().entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            // Entries with an empty key or value are skipped, so they never overwrite a stored
            // preference.
            if (StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) {
                continue;
            }

            ParentalStore.getInstance(context).setString(entry.getKey(), entry.getValue());
        }

    }
}
