package com.jaldelio.playProxy.utils;

/**
 * Wall-clock time helper.
 */
public class Clock {

    /** Current time in milliseconds ({@code System.currentTimeMillis()}). */
    public static long currentMillis() {
        return System.currentTimeMillis();
    }
}
