/*
 * Serializable snapshot of device data taken once when built: SysUtils supplies IMEI, version
 * name, network info and locale, and display metrics supply the screen size.
 */
package com.lantalio.atom.pub.common.global.bean;

import android.content.Context;

import com.lantalio.atom.pub.common.utils.SysUtils;

import java.io.Serializable;
import java.util.Locale;

public class DeviceInfo implements Serializable {
    public String imei;
    public int screenWidth;
    public int screenHeight;
    public String versionName;
    public String networkInfo;
    public Locale locale;

    public static DeviceInfo newInstance(Context context) {
        return new DeviceInfo(context);
    }

    private DeviceInfo(Context context) {
        imei = SysUtils.getIMEI(context);
        // These pixel counts follow the orientation in effect at construction and are not updated
        // on rotation.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        versionName = SysUtils.getVersionName(context);
        networkInfo = SysUtils.getNetworkInfo(context);
        locale = SysUtils.getLocale(context);
    }
}
