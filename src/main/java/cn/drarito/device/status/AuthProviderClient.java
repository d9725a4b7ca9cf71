/*
 * Reads and writes key/value settings and a login status code through a content provider at fixed
 * content URIs. Offline config comes back as rows whose first column is the key and second the
 * value. It is written back as a single update holding all pairs, and cleared by writing empty
 * strings for the given keys. Status is read from the first row's first column, parsed as an
 * integer and mapped to LoginStatus, falling back to code 0 (UNKNOWN) when reading fails.
 */
package cn.drarito.device.status;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AuthProviderClient {

    public static Map getOfflineConfig(Context context) {
        return queryMap(context, "content://cn.drarito.auth.provider/offline_config");
    }

    private static Map queryMap(Context context, String uriString) {
        Cursor cursor = null;
        // Wrapped as synchronized so the returned map can be shared between threads.
        Map map = Collections.synchronizedMap(new HashMap());
        try {
            Uri uri = Uri.parse(uriString);
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            // A null cursor makes this call throw, which the catch turns into an empty result.
            while (cursor.moveToNext()) {
                map.put(cursor.getString(0), cursor.getString(1));
            }
        } catch (Exception e) {
            // return whatever has been read so far
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }

    public static void saveOfflineConfig(Context context, Map map) {
        // A null context makes this a no-op; the map itself must be non-null with String keys and
        // values, or the loop throws.
        if (context == null) {
            return;
        }
        Uri uri = Uri.parse("content://cn.drarito.auth.provider/offline_config");
        ContentValues values = new ContentValues();
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            values.put(key, (String) map.get(key));
        }
        context.getContentResolver().update(uri, values, null, null);
    }

    public static void clearOfflineConfig(Context context, Set keys) {
        if (context == null) {
            return;
        }
        Uri uri = Uri.parse("content://cn.drarito.auth.provider/offline_config");
        ContentValues values = new ContentValues();
        Iterator iterator = keys.iterator();
        while (iterator.hasNext()) {
            // Clearing writes an empty string for each key rather than removing it.
            values.put((String) iterator.next(), "");
        }
        context.getContentResolver().update(uri, values, null, null);
    }

    public static LoginStatus getStatus(Context context) {
        Cursor cursor = null;
        int code = 0;
        try {
            Uri uri = Uri.parse("content://cn.drarito.auth.provider/status");
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                // For example, "11" parses to 11 and maps to SUCCESS; non-numeric text throws and
                // leaves the code at 0.
                code = Integer.valueOf(cursor.getString(0)).intValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return LoginStatus.fromCode(code);
    }
}
