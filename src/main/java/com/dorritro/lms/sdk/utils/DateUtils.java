/*
 * Formats epoch milliseconds with a pattern and a time zone, and renders the default zone's
 * current offset.
 */
package com.dorritro.lms.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    public static String format(long time, String pattern) {
        return format(time, pattern, TimeZone.getDefault());
    }

    public static String format(long time, String pattern, TimeZone zone) {
        // Locale.US keeps digits and month names in English whatever the device language, and a
        // new formatter on each call avoids sharing SimpleDateFormat's mutable state.
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(zone);
        return f.format(time);
    }

    /** Offset of the default zone in hours, signed: "+8", "-5", "+5:30". */
    public static String getCurrentTimeZone() {
        // getOffset includes daylight saving at this instant. For example, 330 minutes gives "+5"
        // with remainder 30, so "+5:30", and 0 minutes gives "+0".
        int min = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        String s = (min < 0 ? "-" : "+") + Math.abs(min) / 60;
        return Math.abs(min) % 60 == 0 ? s : s + ":" + Math.abs(min) % 60;
    }
}
