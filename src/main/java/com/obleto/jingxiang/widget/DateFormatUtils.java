/*
 * Converts between epoch-millisecond timestamps and date text using three fixed patterns, with a
 * China locale and the device's default time zone. A new SimpleDateFormat is built on every call,
 * so no formatter is shared between calls or threads. The boolean overloads only choose between
 * the date pattern and the date-and-minute pattern, then call the pattern-based methods.
 */
package com.obleto.jingxiang.widget;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期与时间戳互转
 */
public class DateFormatUtils {

    private static final String DATE_FORMAT_PATTERN_YMD = "yyyy-MM-dd";
    private static final String DATE_FORMAT_PATTERN_YMD_HM = "yyyy-MM-dd HH:mm";
    private static final String DATE_FORMAT_PATTERN_HM = "HH:mm";

    /**
     * 时间戳转字符串："yyyy-MM-dd HH:mm" when isPreciseTime, else "yyyy-MM-dd".
     */
    public static String long2Str(long timestamp, boolean isPreciseTime) {
        return long3Str(timestamp, isPreciseTime ? DATE_FORMAT_PATTERN_YMD_HM : DATE_FORMAT_PATTERN_YMD);
    }

    /** 时间戳转 "HH:mm" */
    public static String long2StrTime(long timestamp) {
        return long3Str(timestamp, DATE_FORMAT_PATTERN_HM);
    }

    /** 时间戳按给定格式转字符串 */
    public static String long3Str(long timestamp, String pattern) {
        // DateFormat.format(Object) takes the boxed long as a Number and reads it as milliseconds
        // since the epoch.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(timestamp);
    }

    /**
     * 字符串转时间戳. With isPreciseTime the text starts "yyyy-MM-dd HH:mm" (seconds after it are
     * ignored), else "yyyy-MM-dd". Text that does not parse gives 0.
     */
    public static long str2Long(String dateStr, boolean isPreciseTime) {
        return str2Long(dateStr, isPreciseTime ? DATE_FORMAT_PATTERN_YMD_HM : DATE_FORMAT_PATTERN_YMD);
    }

    /** 字符串按给定格式转时间戳；解析失败返回 0 */
    public static long str2Long(String dateStr, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            // Strict parsing rejects out-of-range fields such as month 13 or "2020-02-30" instead
            // of rolling them into the next month, so such text gives 0.
            format.setLenient(false);
            return format.parse(dateStr).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
