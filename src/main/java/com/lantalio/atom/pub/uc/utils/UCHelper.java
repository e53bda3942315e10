package com.lantalio.atom.pub.uc.utils;

import com.lantalio.atom.pub.uc.patch.utils.DataUtils;

/**
 * Thin wrappers over stored preferences; each getter returns "" when nothing is stored.
 */
public class UCHelper {
	
	public static void setPreNum(String preNum) {
		DataUtils.putPreferences("prenum", preNum);
	}
	
	public static String getPreNum() {
	    return DataUtils.getPreferences("prenum", "");
	}

    /**
     * The parameter holds the phone value despite its name.
     */
    public static void setPhone(String preNum) {
        DataUtils.putPreferences("phone", preNum);
    }
    
    public static String getPhone() {
        return DataUtils.getPreferences("phone", "");
    }
    
    public static void setModifyPhone(String preNum) {
        DataUtils.putPreferences("modifyphone", preNum);
    }
    
    public static String getModifyPhone() {
        return DataUtils.getPreferences("modifyphone", "");
    }

}
