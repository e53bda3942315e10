/*
 * Forwards dp conversion to BitmapHelper.dip2px, so it uses the system display density.
 */
package com.lantalio.framework.utils;

/**
 * 单位换算。
 */
public class QUnit {

    public static int dpToPxI(float dp) {
        return BitmapHelper.dip2px(dp);
    }
}
