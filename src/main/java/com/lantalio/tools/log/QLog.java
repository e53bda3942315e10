/*
 * Writes to android.util.Log at debug or error level. A null tag becomes "QLog" and a null message
 * becomes "null" through String.valueOf. The format variants pass through format, which falls back
 * to the raw text.
 */
package com.lantalio.tools.log;

import android.util.Log;

/**
 * 日志；null 的 tag 和消息都可以，从不抛异常。
 */
public class QLog {

    private static final String TAG = "QLog";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag == null ? TAG : tag, String.valueOf(msg));
    }

    public static void d(String tag, String format, Object... args) {
        d(tag, format(format, args));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag == null ? TAG : tag, String.valueOf(msg));
    }

    public static void e(String tag, String format, Object... args) {
        e(tag, format(format, args));
    }

    /** 没有参数时原样返回，消息里的 % 不会被当作格式 */
    private static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return format;
        }
        try {
            // Example: "%d" with the argument "x" throws IllegalFormatConversionException, which
            // is a RuntimeException, so "%d" is logged unchanged.
            return String.format(format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }
}
