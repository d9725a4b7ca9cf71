/*
 * Caches whether the running app is marked debuggable, reading the flag from the application info
 * on init and serving it through a static getter.
 */
package cn.drarito.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugChecker {
    private static boolean debuggable = false;

    /**
     * 初始化检查器
     */
    public static void init(Context context, String tag) {
        // Once true, the flag is never re-read; while false, each call checks the flags again.
        if (!debuggable) {
            debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }

    /**
     * 是否开启debug模式
     */
    public static boolean isDebuggable() {
        return debuggable;
    }
}
