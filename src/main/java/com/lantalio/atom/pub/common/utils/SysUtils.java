package com.lantalio.atom.pub.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Device facts. Called from Globals' static initialiser, so none of these may throw.
 */
public class SysUtils {

    /**
     * The device id, or "" when it cannot be read (no permission, no telephony).
     */
    public static String getIMEI(Context context) {
        try {
            // getDeviceId throws SecurityException when the phone-state permission is missing. The
            // catch turns that, or a missing telephony service, into "".
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The app's versionName, or "" when unknown.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The type name of the active network (e.g. "WIFI", "MOBILE"), or "" when there is none.
     */
    public static String getNetworkInfo(Context context) {
        try {
            // getActiveNetworkInfo returns null when no network is connected.
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return info == null ? "" : info.getTypeName();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The configured locale of the app's resources, or the JVM default when the resources cannot
     * be read.
     */
    public static Locale getLocale(Context context) {
        try {
            return context.getResources().getConfiguration().locale;
        } catch (Throwable e) {
            return Locale.getDefault();
        }
    }
}
