/*
 * Closes any mix of objects: HttpURLConnections are disconnected and Closeables are closed, with a
 * warning logged and the loop continuing after each failure.
 */
package cn.drarito.update.util;

import android.util.Log;

import java.io.Closeable;
import java.net.HttpURLConnection;

/**
 * 关闭流、通道及连接, 忽略异常
 */
public class CloseUtil {

    public static void closeQuietly(String tag, Object... objects) {
        for (Object object : objects) {
            try {
                // HttpURLConnection is checked first because it has no close method. Nulls and
                // other types match neither branch and are skipped.
                if (object instanceof HttpURLConnection) {
                    ((HttpURLConnection) object).disconnect();
                } else if (object instanceof Closeable) {
                    ((Closeable) object).close();
                }
            } catch (Exception e) {
                Log.w(tag, "close fail : " + e.getMessage());
            }
        }
    }

    public static void closeQuietly(Object... objects) {
        // Uses "itvUpgrade" as the log tag.
        closeQuietly("itvUpgrade", objects);
    }
}
