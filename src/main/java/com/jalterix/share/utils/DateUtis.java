/*
 * Parses server times, given either as millisecond text or as a date-time string, and formats them
 * for display, including relative texts and age buckets. Each call builds its own SimpleDateFormat
 * in the China locale.
 */
package com.jalterix.share.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间的解析与显示；服务器的时间是毫秒数的文字
 */
public class DateUtis {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    /**
     * 时间文字转毫秒：毫秒数或 yyyy-MM-dd HH:mm:ss
     */
    public static long getTimeC(String time) {
        try {
            // Millisecond text is tried first, with surrounding spaces trimmed.
            return Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            try {
                return new SimpleDateFormat(DATE_TIME, Locale.CHINA).parse(time).getTime();
            } catch (ParseException e1) {
                // Text that matches neither form yields 0, the epoch.
                return 0;
            }
        }
    }

    public static String getFormatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    public static String getDateTimeFormat(long time) {
        return new SimpleDateFormat(DATE_TIME, Locale.CHINA).format(new Date(time));
    }

    /**
     * 如 2016年1月8日 15:36:42
     */
    public static String getAllDateTimeFormat(long time) {
        return new SimpleDateFormat("yyyy年M月d日 HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    /**
     * 显示时间：刚刚、N分钟前、N小时前，更早的显示日期
     */
    public static String getDisplayXTime(String time) {
        long when = getTimeC(time);
        long ago = System.currentTimeMillis() - when;
        // A time in the future gives a negative difference and also shows as "刚刚".
        if (ago < MINUTE) {
            return "刚刚";
        } else if (ago < HOUR) {
            return ago / MINUTE + "分钟前";
        } else if (ago < 24 * HOUR) {
            // Units are truncated; e.g. 150 minutes ago fails the hour check and gives 150/60 = 2,
            // shown as "2小时前".
            return ago / HOUR + "小时前";
        }
        return getFormatTime(when);
    }

    /**
     * 消息距今的时段："5"、"10"、"30"(分钟内)，"1"、"3"、"8"、"24"(小时内)，更早的为""
     */
    public static String getFormatTimecopy(long time) {
        long ago = System.currentTimeMillis() - time;
        long[] limits = {5 * MINUTE, 10 * MINUTE, 30 * MINUTE, HOUR, 3 * HOUR, 8 * HOUR, 24 * HOUR};
        String[] names = {"5", "10", "30", "1", "3", "8", "24"};
        for (int i = 0; i < limits.length; i++) {
            // Bounds are inclusive and checked from the smallest; e.g. 7 minutes ago fails 5
            // minutes and passes 10, giving "10".
            if (ago <= limits[i]) {
                return names[i];
            }
        }
        return "";
    }
}
