/*
 * Builds SimpleDateFormat objects for fixed patterns, creating a new instance on each call, since
 * SimpleDateFormat is not thread-safe and must not be shared. The English locale keeps month names
 * and digits independent of the device language. No time zone is set, so every formatter uses the
 * JVM default.
 */
package cn.drarito.device.time;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormats {
    /**
     * Year, month and day joined by underscores, each zero-padded.
     */
    public static SimpleDateFormat dateUnderscore() {
        return new SimpleDateFormat("yyyy_MM_dd", Locale.ENGLISH);
    }

    public static SimpleDateFormat compactDate() {
        return new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
    }

    public static SimpleDateFormat compactDateTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
    }

    public static SimpleDateFormat dateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    }

    public static SimpleDateFormat date() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    }

    /**
     * Month and day with a dot, then hour and minute on a 24-hour clock; there is no year.
     */
    public static SimpleDateFormat shortDateTime() {
        return new SimpleDateFormat("MM.dd HH:mm", Locale.ENGLISH);
    }

    public static SimpleDateFormat time() {
        return new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
    }

    public static SimpleDateFormat shortTime() {
        return new SimpleDateFormat("HH:mm", Locale.ENGLISH);
    }

    public static SimpleDateFormat slashDate() {
        return new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
    }

    /**
     * Full English month name, for example "January".
     */
    public static SimpleDateFormat monthName() {
        return new SimpleDateFormat("MMMM", Locale.ENGLISH);
    }

    public static SimpleDateFormat monthDay() {
        return new SimpleDateFormat("MM.dd", Locale.ENGLISH);
    }
}
