/*
 * Builds a fixed-height bar in code with three children: a back label on the left, a title in the
 * middle and a container for TitleBarItems on the right. The bar starts GONE. setTitleBar sets the
 * title, back visibility and items, and only then shows the bar. Clicking the back label casts the
 * context to Activity and calls onBackPressed.
 */
package com.lantalio.patch.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.framework.utils.BitmapHelper;

/**
 * 页面顶部的标题栏：返回键、标题、右侧按钮。调用 setTitleBar 之前是隐藏的。
 * context 须是 Activity：返回键调用它的 onBackPressed()。
 */
public class TitleBar extends LinearLayout implements View.OnClickListener {

    private final TextView backView;
    private final TextView titleView;
    private final LinearLayout itemsArea;

    public TitleBar(Context context) {
        super(context);
        // Set on the bar itself, so a parent that adds it without its own params uses full width
        // and BitmapHelper.dip2px(48) height.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, BitmapHelper.dip2px(48)));
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        backView = new TextView(context);
        backView.setText("返回");
        backView.setGravity(Gravity.CENTER);
        backView.setPadding(BitmapHelper.dip2px(10), 0, BitmapHelper.dip2px(10), 0);
        backView.setOnClickListener(this);
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(18);
        titleView.setSingleLine();
        // Width 0 with weight 1 gives the title all space left over by the back label and the
        // items. Because it is single-line, a long title is cut rather than pushing the items out.
        addView(titleView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        itemsArea = new LinearLayout(context);
        addView(itemsArea, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 显示标题栏。可以用同一组 item 反复调用：item 先从原来的父视图上摘下。
     */
    public void setTitleBar(String title, boolean showBack, TitleBarItem... items) {
        setTitle(title);
        backView.setVisibility(showBack ? VISIBLE : GONE);
        // Clearing first means a repeated call replaces the previous items instead of appending to
        // them.
        itemsArea.removeAllViews();
        if (items != null) {
            for (TitleBarItem item : items) {
                // A view may have only one parent, and addView throws IllegalStateException for a
                // child that is still attached elsewhere.
                if (item.getParent() != null) {
                    ((ViewGroup) item.getParent()).removeView(item);
                }
                itemsArea.addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
        setVisibility(VISIBLE);
    }

    /** 返回键 */
    @Override
    public void onClick(View v) {
        ((Activity) getContext()).onBackPressed();
    }
}
