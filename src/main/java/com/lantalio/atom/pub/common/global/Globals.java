/*
 * Eager singleton that captures the application context, an AppInfo, a DeviceInfo and a UELog
 * once, at class initialisation; the static getters return those same objects and never rebuild
 * them.
 */
package com.lantalio.atom.pub.common.global;

import android.content.Context;

import com.lantalio.atom.pub.common.global.bean.AppInfo;
import com.lantalio.atom.pub.common.global.bean.DeviceInfo;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.tools.log.UELog;

public class Globals {
    private static Globals global = new Globals();
    private Context mContext;
    private AppInfo appInfo;
    private DeviceInfo deviceInfo;
    public UELog ueLog;

    private Globals() {
        // The first static access runs this, so QApplication.getContext() must already return a
        // context whose resources DeviceInfo can read.
        mContext = QApplication.getContext();
        appInfo = AppInfo.newInstance(mContext);
        deviceInfo = DeviceInfo.newInstance(mContext);
        ueLog = new UELog(mContext);
    }

    public static Context getContext() {
        return global.mContext;
    }

    public static AppInfo getAppInfo() {
        return global.appInfo;
    }

    public static DeviceInfo getDeviceInfo() {
        return global.deviceInfo;
    }
}
