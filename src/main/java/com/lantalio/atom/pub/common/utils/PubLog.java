/*
 * Static log facade whose two-argument methods have empty bodies, so every call, including the
 * one-argument forms routed through the "mpub" tag, does nothing.
 */
package com.lantalio.atom.pub.common.utils;

public class PubLog {

    private static final String TAG="mpub";

    public static void e(String tag, String msg) {
    }
    
    public static void e(String tag, Throwable e) {
    }
    
    public static void e(Throwable e) {
        e(TAG, e);
    }
    
    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void d(String tag, String msg) {
    }
    
    public static void d(String msg) {
        d(TAG, msg);
    }
}
