/*
 * Estimates server time by storing the difference between the local clock and a reported server
 * time, both in whole seconds. setOffset records local minus server, and each getter subtracts
 * that offset from the current local seconds. Until setOffset is called, the offset is 0 and
 * server time equals local time.
 */
package cn.drarito.device.time;

import java.util.Date;

public class ServerClock {
    private static long offset = 0; // In seconds

    public static long getOffset() {
        return offset;
    }

    /**
     * Update server offset
     *
     * @param serverTime in seconds
     */
    public static synchronized void setOffset(long serverTime) {
        // For example, local 1000 and server 990 give offset 10; later, at local 1005,
        // getServerTime returns 995.
        offset = currentSeconds() - serverTime;
    }

    public static synchronized long getServerTime() {
        return currentSeconds() - offset;
    }

    public static synchronized long getServerTimeMillis() {
        // Precision is whole seconds, so the result is always a multiple of 1000.
        return getServerTime() * 1000L;
    }

    public static synchronized int getServerTimeInt() {
        // The cast keeps only the low 32 bits of values above Integer.MAX_VALUE.
        return (int) getServerTime();
    }

    public static synchronized Date getServerDate() {
        return new Date(getServerTime() * 1000L);
    }

    public static Date getDate() {
        return getServerDate();
    }

    private static synchronized long currentSeconds() {
        return System.currentTimeMillis() / 1000;
    }
}
