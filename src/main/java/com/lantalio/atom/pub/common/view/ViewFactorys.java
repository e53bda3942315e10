/*
 * Provides static helpers that build preset widgets or inflate small layouts for reuse. The
 * inflate-based helpers look up two child views and return them in a ViewPair whose root is the
 * inflated layout. The caller adds that root to a parent. Pixel constants are computed once, when
 * the class is loaded.
 */
package com.lantalio.atom.pub.common.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.framework.utils.BitmapHelper;

public class ViewFactorys {

    /**
     * Fixed pixel sizes converted from 3, 5 and 10 dp by BitmapHelper.
     */
    public static final int DP3 = BitmapHelper.dip2px(3);
    public static final int DP5 = BitmapHelper.dip2px(5);
    public static final int DP10 = BitmapHelper.dip2px(10);

    public static <T extends View> T make(final Context context, final Class<T> clazz, final int style) {
        return null;
    }

    //酒店详情的云键值对初始化
    public static ViewPair<LinearLayout, LinearLayout> makeKeyValueRoot(final Context context) {
        // Inflated with no parent, so the root is returned detached and the caller attaches it.
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.atom_pub_hotel_detail_cloud_item_multi, null);
        LinearLayout left = (LinearLayout) root.findViewById(R.id.atom_pub_left_area);
        LinearLayout right = (LinearLayout) root.findViewById(R.id.atom_pub_right_area);
        return new ViewPair<LinearLayout, LinearLayout>(left, right).setRoot(root);
    }

    //橘色的按钮
    public static Button makeOrangeBtn(final Context context) {
        Button btn = new Button(context);
        btn.setBackgroundResource(R.drawable.atom_pub_button_red_bg_selector);
        btn.setTextColor(context.getResources().getColorStateList(R.color.atom_pub_button_orange_txcolor_selector));
        // The size is set in dip rather than sp, so it does not follow the user's font scale.
        btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        return btn;
    }

    //灰色的文本
    public static TextView makeGrayText(final Context context) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // The text is an opaque gray, with 1px of extra spacing and a 1.2 line multiplier. Padding
        // is 10dp on the left and 5dp on the top and bottom, with none on the right.
        tv.setTextColor(0xff7f8081);
        tv.setLineSpacing(1, 1.2f);
        tv.setPadding(DP10, DP5, 0, DP5);
        return tv;
    }

    /**
     * 高度为64dp的空白分隔view
     */
    public static View makeHotelSpaceViewByZiTian(final Context context) {
        View view = new View(context);
        // 64dp is only a minimum height; a parent can still make the view taller.
        view.setMinimumHeight(BitmapHelper.dip2px(64));
        return view;
    }

    //酒店详情的云键值对初始化
    public static ViewPair<TextView, TextView> makeKeyValueTextView(final Context context) {
        // Inflated without a parent; the returned pair exposes the key and value text views
        // together with the root to attach.
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.atom_pub_hotel_detail_cloud_text_to_text, null);
        TextView key = (TextView) root.findViewById(R.id.atom_pub_tv_key);
        TextView value = (TextView) root.findViewById(R.id.atom_pub_tv_value);
        return new ViewPair<TextView, TextView>(key, value).setRoot(root);
    }

    //有图标的textview
    public static ViewPair<ImageView, TextView> makeIconTextView(final Context context) {
        // The pair holds the icon and its label from the inflated grid item; the caller attaches
        // the root.
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.atom_pub_nearby_view_grid, null);
        ImageView src = (ImageView) root.findViewById(R.id.atom_pub_item_src);
        TextView text = (TextView) root.findViewById(R.id.atom_pub_item_text);
        return new ViewPair<ImageView, TextView>(src, text).setRoot(root);
    }

    //黑色的文本
    public static TextView makeBlackTextView(final Context context) {
        TextView text = new TextView(context);
        // The text is an opaque dark gray at 16dp, again not scaled by the font setting.
        text.setTextColor(0xff333333);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        return text;
    }

    //新消息盒子使用。上下TextView
    public static ViewPair<TextView, TextView> makeTopBottomTextView(final Context context) {
        // The top and bottom labels are returned as the first and second views of the pair.
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.atom_pub_msgbox_empty_view,null);
        TextView key = (TextView) root.findViewById(R.id.atom_pub_tv_top);
        TextView value = (TextView) root.findViewById(R.id.atom_pub_tv_bottom);
        return new ViewPair<TextView, TextView>(key, value).setRoot(root);
    }

    /**
     * 将两个view横向等宽排列。<br>
     * 功能主要是抽取代码而已
     * @param context 上下文
     * @param first 在左边是第一个加入的view
     * @param later 在右边的view
     * @return 返回的是linearlayout的父布局
     *
     */
    public static ViewGroup addToTheDeuceRoot(final Context context, final View first, final View later) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        // Zero width with weight 1 splits the row width equally between the two views.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        param.weight = 1;
        root.addView(first, param);
        // A new params object is needed because only the right-hand view gets the 10dp left
        // margin. For example, in a 330px row where DP10 is 20, each view gets 155px.
        param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        param.weight = 1;
        param.leftMargin = DP10;
        root.addView(later, param);
        return root;
    }


}
