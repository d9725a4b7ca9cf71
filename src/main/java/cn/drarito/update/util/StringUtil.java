/*
 * String helpers for the upgrade library, including the resource lookup behind
 * UpgradeException.toLocalizedString.
 */
package cn.drarito.update.util;

import android.content.Context;

import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtil {

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean equalsIgnoreCase(Object str1, Object str2) {
        if (str1 == null || str2 == null) {
            // Two nulls are equal; one null never matches a non-null value.
            return str1 == str2;
        }
        // Non-strings are compared by their toString text, so Integer 5 equals "5".
        return str1.toString().equalsIgnoreCase(str2.toString());
    }

    /**
     * 去掉分隔符并转为大写, 如 mac 地址
     */
    public static String stripAndUpper(String str, String separator) {
        if (str == null) {
            return null;
        }
        // e.g. "aa:bb:cc" with ":" becomes "AABBCC"; the English locale avoids locale-specific
        // uppercasing.
        return str.replace(separator, "").toUpperCase(Locale.ENGLISH);
    }

    /**
     * 取名为 key 的字符串资源, 没有时返回 key
     */
    public static String translate(Context context, String key) {
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        // getIdentifier returns 0 when no string resource has that name, so the key is returned.
        return id == 0 ? key : context.getString(id);
    }
}
