/*
 * Gathers device and location fields sent with login and registration, stored as strings.
 * makeAllValues and makeLoginValues set location from the newest cached fix, terminal and OS type,
 * area and station from getLacNcell, IMEI and IMSI; makeAllValues also sets biosId from the
 * mac_cache preference, the only field makeRegisterValues sets.
 */
package com.lantalio.atom.pub.uc.model.req;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.lantalio.atom.pub.common.global.Globals;
import com.lantalio.atom.pub.uc.patch.utils.DataUtils;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.tools.log.QLog;

import qunar.sdk.location.LocationFacade;

/**
 * 验证，登录，注册时传递的安全字段
 */
public class UserSecurityParam extends BaseParam {

    public String longitude;
    public String latitude;
    public String terminalType;
    public String osType;
    public String communityCode;
    public String stationId;
    public String imeiCode;
    public String imsiCode;
    public String biosId;

    /**
     * Fills every field; the model check ignores case, so a model such as "MediaPad" yields
     * terminal type "03".
     */
    public static UserSecurityParam makeAllValues() {
        UserSecurityParam usp = new UserSecurityParam();
        usp.biosId = DataUtils.getPreferences("mac_cache", "");

        Location loc = LocationFacade.getNewestCacheLocation();
        // Without a cached fix, longitude and latitude stay null.
        if (loc != null) {
            usp.longitude = String.valueOf(loc.getLongitude());
            usp.latitude = String.valueOf(loc.getLatitude());
        }

        // 平板typ为03手机为02
        usp.terminalType = Build.MODEL.toUpperCase().contains("PAD") ? "03" : "02";
        usp.osType = "14";
        // Each call queries the cell location again; on failure or a non-GSM/CDMA cell both fields
        // become "-1".
        usp.communityCode = String.valueOf(getLacNcell()[0]);
        usp.stationId = String.valueOf(getLacNcell()[1]);
        usp.imeiCode = Globals.getDeviceInfo().imei;

        TelephonyManager mTelephonyManager = (TelephonyManager) Globals.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // getSubscriberId returns null when no subscriber id is available, leaving imsiCode null.
        usp.imsiCode = mTelephonyManager.getSubscriberId();

        return usp;
    }
    
    /**
     * Sets only biosId, leaving location, terminal, cell and device identifiers null.
     */
    public static UserSecurityParam makeRegisterValues() {
        UserSecurityParam usp = new UserSecurityParam();
        usp.biosId = DataUtils.getPreferences("mac_cache", "");
        return usp;
    }
    
    /**
     * Same collection as makeAllValues except biosId, which stays null.
     */
    public static UserSecurityParam makeLoginValues() {
        UserSecurityParam usp = new UserSecurityParam();
        
        Location loc = LocationFacade.getNewestCacheLocation();
        if (loc != null) {
            usp.longitude = String.valueOf(loc.getLongitude());
            usp.latitude = String.valueOf(loc.getLatitude());
        }

        // 平板typ为03手机为02
        usp.terminalType = Build.MODEL.toUpperCase().contains("PAD") ? "03" : "02";
        usp.osType = "14";
        usp.communityCode = String.valueOf(getLacNcell()[0]);
        usp.stationId = String.valueOf(getLacNcell()[1]);
        usp.imeiCode = Globals.getDeviceInfo().imei;

        TelephonyManager mTelephonyManager = (TelephonyManager) Globals.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        usp.imsiCode = mTelephonyManager.getSubscriberId();

        return usp;
    }

    /**
     * Returns {lac, cellId}; both stay -1 when the cell type is neither GSM nor CDMA or an
     * exception is thrown.
     */
    public static int[] getLacNcell() {
        int lac = -1; // 地区编号
        int cellId = -1; // cellId 基站编号

        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) Globals.getContext().getSystemService(Context.TELEPHONY_SERVICE);

            CellLocation cellLocation = mTelephonyManager.getCellLocation();
            GsmCellLocation gsmLocation = null;
            CdmaCellLocation cdmaLocation = null;

            // A null cellLocation fails both instanceof checks and falls through to the log
            // branch.
            if (cellLocation instanceof GsmCellLocation) {
                gsmLocation = (GsmCellLocation) cellLocation;
                if (gsmLocation != null) {
                    lac = gsmLocation.getLac();
                    cellId = gsmLocation.getCid();
                }
            } else if (cellLocation instanceof CdmaCellLocation) {
                cdmaLocation = (CdmaCellLocation) cellLocation;
                if (cdmaLocation != null) {
                    // For CDMA the network id takes the place of the area code.
                    lac = cdmaLocation.getNetworkId();
                    cellId = cdmaLocation.getBaseStationId();// 基站ID
                    // Integer division groups nearby stations: base station ids 4656 through 4671
                    // all become 291.
                    cellId = cellId / 16;// 划分相近区域
                }
            } else {
                QLog.d(UserSecurityParam.class.getName(), "not gsm or cdma", new Object[] {});
            }
        } catch (Exception e) {
            // The error is only logged, and the -1 defaults are returned instead of the exception
            // propagating.
            QLog.e(UserSecurityParam.class.getName(), "获取lac和cellId出错:" + e.toString(), new Object[] {});
        }

        return new int[] { lac, cellId };
    }

}
