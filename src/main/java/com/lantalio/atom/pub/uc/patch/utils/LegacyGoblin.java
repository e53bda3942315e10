/*
 * Two static String-to-String wrappers around Goblin.ea and Goblin.da. Each turns its input into
 * bytes with the platform default charset, passes them to Goblin and turns a non-empty result back
 * into a String the same way.
 */
package com.lantalio.atom.pub.uc.patch.utils;

import android.text.TextUtils;

import qunar.lego.utils.Goblin;

public class LegacyGoblin {

    public static String ea(String str) {
        byte[] newGoblin;
        String retStr = "";
        // Null or empty input skips the call, and that case, like a null or empty byte result,
        // returns "" rather than null.
        if (TextUtils.isEmpty(str) == false) {
            newGoblin = Goblin.ea(str.getBytes());
            if (newGoblin != null && newGoblin.length > 0) {
                retStr = new String(newGoblin);
            }
        }
        return retStr;
    }


    public static String da(String str) {
        byte[] newGoblin;
        String retStr = "";
        // Uses the same guards as ea, so da also returns "" instead of null.
        if (TextUtils.isEmpty(str) == false) {
            newGoblin = Goblin.da(str.getBytes());
            if (newGoblin != null && newGoblin.length > 0) {
                retStr = new String(newGoblin);
            }
        }
        return retStr;
    }


}
