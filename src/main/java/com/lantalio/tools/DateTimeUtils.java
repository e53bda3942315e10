/*
 * Parses date text by trying a fixed list of patterns in order and keeping the first that
 * succeeds. Formats a Calendar with any given pattern. Every formatter uses Locale.CHINA and the
 * default time zone.
 */
package com.lantalio.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期工具。
 */
public class DateTimeUtils {

    /** getCalendar 认得的格式：日期选择器写的，和服务器给的 */
    private static final String[] PATTERNS = {"yyyy年M月d日", "yyyy-MM-dd"};

    /** 现在；每次返回新的实例 */
    public static Calendar getCurrentDateTime() {
        return Calendar.getInstance();
    }

    /** 解析 "2010年3月5日" 或 "2010-03-05"；不认得时返回 null */
    public static Calendar getCalendar(String text) {
        if (text == null) {
            return null;
        }
        for (String pattern : PATTERNS) {
            try {
                // "2010-03-05" fails the first pattern with ParseException and parses with the
                // second. parse(String) only needs the beginning of the text to match, so trailing
                // characters are ignored.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(text));
                return calendar;
            } catch (ParseException e) {
                // 试下一个格式
            }
        }
        return null;
    }

    /** calendar 为 null 时返回 "" */
    public static String printCalendarByPattern(Calendar calendar, String pattern) {
        if (calendar == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }
}
