/*
 * Text helpers for refresh-time labels and blank checks.
 */
package com.veldania.souyue.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 文本工具
 */
public class StringUtils {

    /** 把毫秒时间写成上次更新的时间：刚刚、N分钟前、今天 HH:mm 或 MM-dd HH:mm */
    public static String formatRefreshTime(String millis) {
        // Throws NumberFormatException for non-numeric input. A future time gives a negative gap
        // and so reads as just now.
        long time = Long.parseLong(millis);
        long ago = System.currentTimeMillis() - time;
        if (ago < 60 * 1000L) {
            return "刚刚";
        }
        if (ago < 60 * 60 * 1000L) {
            // Whole minutes rounded down: 150 seconds ago gives 2.
            return ago / (60 * 1000L) + "分钟前";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        // Today means the same calendar day in the default time zone; other days show month and
        // day without the year.
        boolean today = then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
        return new SimpleDateFormat(today ? "今天 HH:mm" : "MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /** null或只有空白 */
    public static boolean isEmpty(Object value) {
        return value == null || value.toString().trim().length() == 0;
    }
}
