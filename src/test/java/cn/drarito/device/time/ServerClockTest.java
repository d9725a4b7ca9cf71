/*
 * Checks that ServerClock shifts its reported time by the offset it is given, and checks the
 * compact date and date-time formats.
 */
package cn.drarito.device.time;

import static org.junit.Assert.*;

import java.util.TimeZone;

import org.junit.Test;

public class ServerClockTest {

    @Test
    public void serverTimeFollowsTheOffsetSetFromTheServer() {
        long local = System.currentTimeMillis() / 1000;
        // The server time is set to one hour behind local time, and the finally block resets it to
        // local time so later tests see no shift.
        ServerClock.setOffset(local - 3600);
        try {
            long server = ServerClock.getServerTime();
            // One second of slack covers a second boundary falling between the two clock readings.
            assertTrue(Math.abs(server - (local - 3600)) <= 1);
            java.text.SimpleDateFormat f = DateFormats.compactDateTime();
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            assertEquals(f.format(new java.util.Date(server * 1000L)), f.format(ServerClock.getServerDate()));
            assertEquals("20261210", DateFormats.compactDate().format(new java.util.GregorianCalendar(2026, 11, 10).getTime()));
        } finally {
            ServerClock.setOffset(System.currentTimeMillis() / 1000);
        }
    }
}
