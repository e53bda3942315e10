/*
 * log writes one debug line under the tag "UELog": second, page and action joined by spaces, for
 * example "12 home tap".
 */
package com.lantalio.tools.log;

import android.content.Context;
import android.view.View;

/**
 * 用户行为日志：只写到 QLog。
 */
public class UELog {

    public UELog(Context context) {
    }

    /** 当前时间，单位秒 */
    public static String getSecond() {
        // Milliseconds divided by 1000, with the fraction dropped.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** 给视图打上日志标签；这里不记录，什么也不做 */
    public void setUELogtoTag(View view, String tag) {
    }

    public void log(String second, String page, String action, View view) {
        QLog.d("UELog", second + " " + page + " " + action);
    }
}
