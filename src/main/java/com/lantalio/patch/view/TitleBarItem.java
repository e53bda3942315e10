/*
 * A frame whose content is one child view, centred in it. Each setter replaces the previous
 * content through removeAllViews. Text content is a padded TextView that follows the frame's
 * pressed and enabled state.
 */
package com.lantalio.patch.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantalio.framework.utils.BitmapHelper;

/**
 * 标题栏右侧的按钮：一段文字或一个自定义视图。点击时监听收到的是这个 item 本身。
 */
public class TitleBarItem extends FrameLayout {

    public TitleBarItem(Context context) {
        super(context);
    }

    public void setTextTypeItem(int textRes) {
        setTextTypeItem(textRes, null);
    }

    public void setTextTypeItem(int textRes, ColorStateList textColor) {
        TextView text = new TextView(getContext());
        // textRes is a string resource id resolved by TextView.setText(int). With a null
        // textColor, the TextView keeps its default colour.
        text.setText(textRes);
        text.setGravity(Gravity.CENTER);
        text.setPadding(BitmapHelper.dip2px(10), 0, BitmapHelper.dip2px(10), 0);
        if (textColor != null) {
            text.setTextColor(textColor);
        }
        // 文字跟随 item 的 enabled / pressed 状态变色
        text.setDuplicateParentStateEnabled(true);
        setCustomViewTypeItem(text);
    }

    public void setCustomViewTypeItem(View view) {
        removeAllViews();
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }
}
