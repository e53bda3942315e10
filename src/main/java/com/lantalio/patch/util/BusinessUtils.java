package com.lantalio.patch.util;

/**
 * Input checks shared by several screens.
 */
public class BusinessUtils {

    /**
     * An 11-digit mainland mobile number starting with 1.
     */
    public static boolean checkPhoneNumber(String phone) {
        // Only the leading 1 and the length are checked, so 10000000000 passes.
        return phone != null && phone.matches("^1\\d{10}$");
    }

    /**
     * A CJK unified ideograph (汉字).
     */
    public static boolean isChinese(char c) {
        // Characters in the extension blocks and CJK punctuation return false.
        return Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS;
    }
}
