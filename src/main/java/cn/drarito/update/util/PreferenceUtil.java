/*
 * Reads and removes string entries in the private itv_upgrade SharedPreferences file.
 */
package cn.drarito.update.util;

import android.content.Context;

/**
 * 升级库的偏好存储
 */
public class PreferenceUtil {

    private static final String NAME = "itv_upgrade";

    public static String getString(Context context, String key) {
        // A missing key returns null.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void remove(Context context, String key) {
        // commit writes the change synchronously before returning.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().remove(key).commit();
    }
}
