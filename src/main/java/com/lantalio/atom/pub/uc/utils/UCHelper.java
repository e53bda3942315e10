/*
 * Saves and reads three phone-related strings in preferences through DataUtils, under the keys
 * "prenum", "phone" and "modifyphone". Each getter passes "" as the default value. Each setter and
 * getter pair must use the same key string.
 */
package com.lantalio.atom.pub.uc.utils;

import com.lantalio.atom.pub.uc.patch.utils.DataUtils;

public class UCHelper {
	
	public static void setPreNum(String preNum) {
		DataUtils.putPreferences("prenum", preNum);
	}
	
	public static String getPreNum() {
	    return DataUtils.getPreferences("prenum", "");
	}

    public static void setPhone(String phone) {
        DataUtils.putPreferences("phone", phone);
    }
    
    public static String getPhone() {
        return DataUtils.getPreferences("phone", "");
    }
    
    public static void setModifyPhone(String phone) {
        DataUtils.putPreferences("modifyphone", phone);
    }
    
    public static String getModifyPhone() {
        return DataUtils.getPreferences("modifyphone", "");
    }

}
