/*
 * Formats a millisecond timestamp as year-month-day hour:minute in the device's time zone. For
 * example, 0 gives 1970-01-01 08:00 in UTC+8.
 */
package com.veldania.souyue.live.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String formatTime(long time) {
        // A new formatter is made per call, since one SimpleDateFormat is not safe to share across
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
