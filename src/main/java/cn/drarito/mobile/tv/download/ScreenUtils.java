/*
 * Static helpers that read screen size class, resolution, density and status bar height from
 * resources, report model name and local IP through device helpers, and look up installed packages
 * and a share target. Methods without an Activity parameter take resources from DeviceInfo's
 * context.
 */
package cn.drarito.mobile.tv.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import cn.drarito.device.status.DeviceModel;
import cn.drarito.device.status.NetworkUtils;

/**
 * 屏幕和终端信息
 */
public class ScreenUtils {

    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String SINA_PACKAGE = "com.sina.weibo";
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /**
     * 屏幕类型: 大屏为pad, 其它为phone
     */
    public static String getScreenType() {
        Configuration config = DeviceInfo.getInstance().getContext().getResources().getConfiguration();
        // Masking keeps only the size bits; large and extra-large layouts count as pad, small and
        // normal as phone.
        int size = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "pad" : "phone";
    }

    /**
     * 终端型号和屏幕分辨率
     */
    public static String getScreenInfo() {
        DisplayMetrics dm = DeviceInfo.getInstance().getContext().getResources().getDisplayMetrics();
        // With model "M1" on a 1080 by 1920 display the result is "M1_1080x1920".
        return getModelName() + "_" + dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getModelName() {
        return DeviceModel.getDeviceModel();
    }

    public static float getDensity(Activity activity) {
        return activity.getResources().getDisplayMetrics().density;
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, so the height falls
        // back to 0 instead of failing.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static String getLocalIp() {
        return NetworkUtils.getLocalIp();
    }

    public static PackageInfo getInstalledPackage(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static ResolveInfo findSinaShareActivity(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Walks every activity that accepts plain-text ACTION_SEND and returns the first one from
        // SINA_PACKAGE; null when none matches.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            if (SINA_PACKAGE.equals(info.activityInfo.packageName)) {
                return info;
            }
        }
        return null;
    }
}
