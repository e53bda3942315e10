/*
 * Turns a string into a URI intent with no action and starts it, reporting success as a boolean
 * instead of throwing.
 */
package com.lantalio.atom.pub.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lantalio.tools.log.QLog;

/**
 * scheme工具
 */
public class SchemeUtils {
    
    /**
     * 分发scheme
     * @param context
     * @param scheme
     * @return  true：分发成功，false：分发异常，抛出异常：比如context为null
     */
    public static boolean dispatchScheme(Context context, String scheme) {
        Intent intent = new Intent();
        Uri uri = null;
        try {
            // A parse failure, such as a null scheme string, is logged through QLog and reported
            // as false.
            uri = Uri.parse(scheme);
        } catch(Exception e) {
            QLog.e(e);
            return false;
        }
        intent.setData(uri);
        try {
            // Only ActivityNotFoundException is caught here; any other exception from
            // startActivity reaches the caller.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            QLog.e(e);
            return false;
        }
        return true;
    }
    
}
