/*
 * Sets text and visibility together. setOrHide uses INVISIBLE, so the view keeps its space, and
 * setOrGone uses GONE, so it leaves the layout. generateViewId hands out increasing ids from a
 * counter shared by the whole process.
 */
package com.lantalio.tools;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 视图小工具；视图为 null 时什么也不做。
 */
public class ViewUtils {

    /** aapt 生成的 id 都在 0x7f000000 以上，从 1 开始的 id 不会与它们相撞 */
    private static final AtomicInteger nextGeneratedId = new AtomicInteger(1);

    public static int generateViewId() {
        // getAndIncrement is atomic, so concurrent callers never receive the same id; the first
        // call returns 1.
        return nextGeneratedId.getAndIncrement();
    }

    /** 文字非空时显示它，否则 INVISIBLE */
    public static void setOrHide(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
        setOrHide(view, !TextUtils.isEmpty(text));
    }

    public static void setOrHide(View view, boolean show) {
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** 文字非空时显示它，否则 GONE */
    public static void setOrGone(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
        setOrGone(view, !TextUtils.isEmpty(text));
    }

    public static void setOrGone(View view, boolean show) {
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
