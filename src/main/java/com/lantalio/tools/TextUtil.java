/*
 * Builds styled text by wrapping a target in one span over its full length, then joining it with
 * plain before and after text through joinSpan, which keeps the spans. The short overloads pass
 * null for before and after.
 */
package com.lantalio.tools;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

/**
 * 带样式的文字；null 的片段当作 ""。
 */
public class TextUtil {

    public static CharSequence toSize(CharSequence text, int sizeDip) {
        // The one-argument form always treats sizeDip as dip.
        return toSize(null, text, null, sizeDip, true);
    }

    /** before + 字号为 size 的 target + after */
    public static CharSequence toSize(CharSequence before, CharSequence target, CharSequence after, int size,
            boolean dip) {
        return joinSpan(before, span(target, new AbsoluteSizeSpan(size, dip)), after);
    }

    public static CharSequence toBold(CharSequence text) {
        return toBold(null, text, null);
    }

    /** before + 粗体的 target + after */
    public static CharSequence toBold(CharSequence before, CharSequence target, CharSequence after) {
        return joinSpan(before, span(target, new StyleSpan(Typeface.BOLD)), after);
    }

    /** 连接各片段，保留它们的样式 */
    public static CharSequence joinSpan(CharSequence... parts) {
        CharSequence[] texts = new CharSequence[parts.length];
        for (int i = 0; i < parts.length; i++) {
            texts[i] = parts[i] == null ? "" : parts[i];
        }
        // TextUtils.concat keeps each part's spans. Example: "a", bold "b" and "c" give "abc" with
        // bold on index 1 only.
        return TextUtils.concat(texts);
    }

    private static CharSequence span(CharSequence text, Object span) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        s.setSpan(span, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
