package com.draroren.xqjyt.utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：时间戳（秒）与文字之间的转换
 */
public class DateUtils {

    /** 按格式显示毫秒时间 */
    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** 按格式显示当前时间 */
    public static String formatNow(String pattern) {
        return formatDate(System.currentTimeMillis(), pattern);
    }

    /** 按格式显示秒数文字；空或非数字时返回 "" */
    public static String formatTimestamp(String seconds, String pattern) {
        try {
            return formatDate(Long.parseLong(seconds.trim()) * 1000, pattern);
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** 当前时间的秒数文字 */
    public static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** 日期的秒数文字 */
    public static String toTimestamp(Date date) {
        return String.valueOf(date.getTime() / 1000);
    }
}
