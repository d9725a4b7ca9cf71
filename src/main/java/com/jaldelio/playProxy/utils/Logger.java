package com.jaldelio.playProxy.utils;

import android.util.Log;

import com.jaldelio.playProxy.M3u8Proxy;

/**
 * Proxy log: android.util.Log, the remote log session and the listener (the media player).
 *
 * <p>The tag is passed on unchanged: the listener compares tags with ==.
 */
public class Logger {

    private static volatile ProxyEventListener listener;

    public static void setListener(ProxyEventListener eventListener) {
        listener = eventListener;
    }

    public static void verbose(String tag, String msg) {
        log(Log.VERBOSE, tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    private static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, String.valueOf(msg));
        M3u8Proxy.getInstance().logMessage(priority, tag, msg);
        ProxyEventListener l = listener;
        if (l != null) {
            l.onEvent(priority, tag, msg);
        }
    }
}
