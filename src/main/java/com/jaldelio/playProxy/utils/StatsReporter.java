package com.jaldelio.playProxy.utils;

/**
 * Proxy statistics: 401001 variant bandwidths, 401002 name of the segment served,
 * 401003 host of the segments.
 */
public class StatsReporter {

    private static final String TAG = "m3u8_stats";

    public static void report(int code, Object value) {
        Logger.debug(TAG, String.valueOf(code) + ": " + String.valueOf(value));
    }
}
