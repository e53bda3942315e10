/*
 * A click listener that drops clicks arriving within 500 ms of the last accepted click and passes
 * the rest to the wrapped listener.
 */
package com.lantalio.framework.view.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * 包装一个点击监听：上次被接受的点击后 500 ms 内的再次点击被丢弃（每个实例单独计时）。
 */
public class QOnClickListener implements View.OnClickListener {

    private static final long INTERVAL = 500;

    private final View.OnClickListener listener;
    /** 初值让第一次点击总被接受 */
    private long lastClickTime = -INTERVAL;

    public QOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // uptimeMillis is unaffected by wall-clock changes. Example: clicks at 1000 and 1400 keep
        // only the first; a click at 1500 is accepted.
        long now = SystemClock.uptimeMillis();
        if (now - lastClickTime < INTERVAL) {
            return;
        }
        // Only accepted clicks reset the timer, so dropped clicks do not extend the window.
        lastClickTime = now;
        listener.onClick(v);
    }
}
