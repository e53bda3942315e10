/*
 * Converts dp and 640-wide design pixels to screen pixels using the system display metrics.
 */
package com.lantalio.framework.utils;

import android.content.res.Resources;

/**
 * 尺寸换算，不需要 Context，可在静态初始化里用。
 */
public class BitmapHelper {

    public static int dip2px(float dip) {
        // Example: at density 2.0, 10.2 dp gives 20.4 + 0.5 = 20.9, which truncates to 20; the
        // added 0.5 rounds positive values to the nearest pixel.
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px(float value) {
        return dip2px(value);
    }

    /**
     * iPX：640 像素宽的设计稿上的像素，按屏宽换算；大于 0 的值至少 1 像素。
     */
    public static int iPXToPX(float ipx) {
        // Example: on a 1080-pixel-wide screen, 32 iPX gives 32 * 1080 / 640 = 54 px.
        int px = Math.round(ipx * Resources.getSystem().getDisplayMetrics().widthPixels / 640f);
        return ipx > 0 && px < 1 ? 1 : px;
    }
}
