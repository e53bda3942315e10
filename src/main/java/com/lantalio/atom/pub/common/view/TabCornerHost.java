/*
 * Draws a row or column of segmented tabs, one TabCornerItemView per added TabItem, and keeps
 * exactly one of them selected. Each addItem call builds the item, gives it an index equal to its
 * position in itemList, wires a click handler that moves the selection, adds it to the layout, and
 * then restyles every tab's corners through refershBackground. itemList and currentIndex are the
 * shared state; each item's index must equal its list position, because the click handler and the
 * setters look tabs up by that number. If bodyLayoutId is set before tabs are added, each tab is
 * bound to the child with its layoutId inside that container, and only the selected tab's child is
 * shown. The listener hears selection changes from clicks and from setCurrentIndex.
 */
package com.lantalio.atom.pub.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.lantalio.atom.pub.R;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.tools.log.UELog;

import java.util.ArrayList;

/**
 * 圆角分段式的tab容器，每个tab是一个TabCornerItemView。<br>
 * 设置了bodyLayoutId时，点击tab会显示对应的布局。
 */
@SuppressWarnings("unused")
public class TabCornerHost extends LinearLayout {


    /**
     * Used when android:textSize is absent and converted through dip2px, so on a density-2 screen
     * the default becomes 36px.
     */
    private static final int DEFAULT_TEXT_SIZE_DP = 18;

    /**
     * Null means selection changes are not reported.
     */
    private QOnSelectedItemListener listener;

    private Context mContext = null;
    /**
     * List position and each item's index must stay equal; removeItemById renumbers after removals
     * to keep them equal.
     */
    private ArrayList<TabCornerItemView> itemList;
    /**
     * Position in itemList of the selected tab; the first added tab sets it to 0.
     */
    private int currentIndex = 0;
    private ColorStateList selectedTextColor = null;
    private ColorStateList normalTextColor = null;
    private float textSize;
    /**
     * -1 turns off body binding. addItem reads the value at add time, so it must be set before
     * tabs are added; changing it later does not rebind existing tabs.
     */
    private int bodyLayoutId = -1;
    /**
     * Optional corner drawables from XML. refershBackground uses this custom set only when the
     * left normal drawable is present; otherwise it falls back to the built-in segmented resources
     * for all three positions.
     */
    private Drawable mLeftSelectedDrawable,mCenterSelectedDrawable,mRightSelectedDrawable
            ,mLeftNormalDrawable,mCenterNormalDrawable,mRightNormalDrawable;


    public TabCornerHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        itemList = new ArrayList<TabCornerItemView>();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.tabCornerHost);
        // Stored in pixels; the item later applies it with COMPLEX_UNIT_PX.
        textSize = ta.getDimensionPixelSize(R.styleable.tabCornerHost_android_textSize, (int) dip2px(DEFAULT_TEXT_SIZE_DP));
        ColorStateList selectedTextColor = ta.getColorStateList(R.styleable.tabCornerHost_selectedTextColor);
        ColorStateList normalTextColor = ta.getColorStateList(R.styleable.tabCornerHost_normalTextColor);
        if (selectedTextColor == null) {
            // Without an XML value, the selected text falls back to the blue background color
            // resource, read as text and parsed.
            selectedTextColor = ColorStateList.valueOf(Color.parseColor(getResources().getString(R.color.atom_pub_background_color_blue)));
        }
        this.selectedTextColor = selectedTextColor;
        if (normalTextColor == null) {
            normalTextColor = ColorStateList.valueOf(Color.WHITE);
        }
        this.normalTextColor = normalTextColor;
        mLeftNormalDrawable =ta.getDrawable(R.styleable.tabCornerHost_leftNormalBackground);
        mCenterNormalDrawable =ta.getDrawable(R.styleable.tabCornerHost_centerNormalBackground);
        mRightNormalDrawable =ta.getDrawable(R.styleable.tabCornerHost_rightNormalBackground);
        mLeftSelectedDrawable =ta.getDrawable(R.styleable.tabCornerHost_leftSelectedBackground);
        mCenterSelectedDrawable=ta.getDrawable(R.styleable.tabCornerHost_centerSelectedBackground);
        mRightSelectedDrawable=ta.getDrawable(R.styleable.tabCornerHost_rightSelectedBackground);
        // The typed array must be recycled once all attributes are read.
        ta.recycle();
    }

    public int getBodyLayoutId() {
        return bodyLayoutId;
    }

    public void setBodyLayoutId(int bodyLayoutId) {
        this.bodyLayoutId = bodyLayoutId;
    }

    public TabCornerHost(Context context) {
        // Passing null attrs makes every styled attribute take its default, so the fallback
        // colors, size and built-in backgrounds apply.
        this(context, null);
    }

    /**
     * 向tabHost中添加一个tab。
     *
     * @param tabItem tab描述
     */
    public void addItem(final TabItem tabItem) {
        // The item inherits the host orientation, which chooses between its horizontal and
        // vertical inflated layouts.
        final TabCornerItemView siv = new TabCornerItemView(mContext, tabItem.nickName, this.getOrientation(), textSize, normalTextColor, selectedTextColor);
        siv.setTabName(tabItem.name);
        siv.setLayoutId(tabItem.layoutId);
        // The current size is the position the item will take in itemList, so index and position
        // agree.
        siv.setIndex(itemList.size());
        //关联对应的body_layout_id
        if (bodyLayoutId != -1) {
            // The context must be an Activity. The body container is looked up in its window, and
            // the tab's child starts hidden; updateSelectState shows it when the tab is selected.
            View layoutBodyView = ((Activity) mContext).findViewById(bodyLayoutId);
            View v = layoutBodyView.findViewById(tabItem.layoutId);
            v.setVisibility(GONE);
            siv.setLayout(v);
        }
        // The tab is tagged with its position as text; for example, the third tab gets "2".
        new UELog(mContext).setUELogtoTag(siv, itemList.size() + "");
        siv.setOnClickListener(new QOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab that is already current does nothing. Otherwise the old tab is
                // deselected through its stored index, this one is selected, and the listener is
                // told.
                if (currentIndex != siv.getIndex()) {
                    itemList.get(currentIndex).updateSelectState(false);
                    siv.updateSelectState(true);
                    currentIndex = siv.getIndex();
                    if (listener != null) {
                        listener.onItemSelected(siv, siv.getLayoutId());
                    }
                }
            }
        }));
        // Each tab gets weight 1, so all tabs share the host's length equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        addView(siv, params);
        // The first tab is selected on creation; later tabs start in the normal state.
        if (itemList.size() == 0) {
            siv.updateSelectState(true);
            currentIndex = 0;
        } else {
            siv.updateSelectState(false);
        }
        itemList.add(siv);
        // The previous last tab needs a new corner shape. For example, after adding a third tab
        // the middle one changes from the right shape to the center shape.
        refershBackground();
    }

    /**
     * The first pass sets startIndex to the first tab that is not GONE, clamped to the last index,
     * and endIndex to the last VISIBLE tab. The second pass gives the start tab the left shape,
     * the end tab the right shape and the others the center shape, and reapplies each tab's
     * selected state. For example, with four tabs where 0 and 3 are GONE, tab 1 gets left and tab
     * 2 gets right.
     */
    public void refershBackground() {
        if (itemList!=null&&itemList.size() > 0) {
            int startIndex = 0;
            int endIndex = 0;
            for (int i = 0; i < itemList.size(); i++) {
                TabCornerItemView v = itemList.get(i);
                // Leading GONE tabs push startIndex forward one at a time, because startIndex only
                // matches the index of the tab being visited.
                if (v.getVisibility() == View.GONE && startIndex == v.getIndex()) {
                    startIndex++;
                    if (startIndex >= itemList.size()) {
                        startIndex = itemList.size() - 1;
                    }
                }
                // Only VISIBLE counts here, so an INVISIBLE tab can take the start position but
                // never the end position.
                if (v.getVisibility() == View.VISIBLE) {
                    endIndex = v.getIndex();
                }
            }

            for (int i = 0; i < itemList.size(); i++) {
                TabCornerItemView v = itemList.get(i);
                boolean isSelect;
                if (v.getIndex() == currentIndex) {
                    isSelect = true;
                } else {
                    isSelect = false;
                }
                // The start check comes first, so a single visible tab gets the left shape.
                if (v.getIndex() == startIndex) {
                    if(mLeftNormalDrawable!=null){
                        v.setBackgroundRes(mLeftNormalDrawable, mLeftSelectedDrawable, isSelect);
                    }else {
                        v.setBackgroundRes(R.drawable.atom_pub_segmented_button_left, R.drawable.atom_pub_segmented_button_left_pressed, isSelect);
                    }
                } else if (v.getIndex() == endIndex) {
                    if(mLeftNormalDrawable!=null){
                        v.setBackgroundRes(mRightNormalDrawable, mRightSelectedDrawable, isSelect);
                    }else {
                        v.setBackgroundRes(R.drawable.atom_pub_segmented_button_right, R.drawable.atom_pub_segmented_button_right_pressed, isSelect);
                    }
                } else {
                    if(mLeftNormalDrawable!=null){
                        v.setBackgroundRes(mCenterNormalDrawable, mCenterSelectedDrawable, isSelect);
                    }else {
                        v.setBackgroundRes(R.drawable.atom_pub_segmented_button_center, R.drawable.atom_pub_segmented_button_center_pressed, isSelect);
                    }

                }
            }
        }
    }

    /**
     * 向tabHost中添加一个tab <br>
     *
     * @param tabItem 1个tab的描述
     * @param cruTextSize 当前页面的文本大小
     */
    public void addItem(final TabItem tabItem, int cruTextSize) {
        // This overwrites the stored size, so later addItem(TabItem) calls use it too; the value
        // is taken as pixels.
        textSize = cruTextSize;
        final TabCornerItemView siv = new TabCornerItemView(mContext, tabItem.nickName, this.getOrientation(), textSize, normalTextColor, selectedTextColor);
        siv.setTabName(tabItem.name);
        siv.setLayoutId(tabItem.layoutId);
        siv.setIndex(itemList.size());
        //关联对应的body_layout_id
        if (bodyLayoutId != -1) {
            View layoutBodyView = ((Activity) mContext).findViewById(bodyLayoutId);
            View v = layoutBodyView.findViewById(tabItem.layoutId);
            v.setVisibility(GONE);
            siv.setLayout(v);
        }
        new UELog(mContext).setUELogtoTag(siv, itemList.size() + "");
        siv.setOnClickListener(new QOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentIndex != siv.getIndex()) {
                    itemList.get(currentIndex).updateSelectState(false);
                    siv.updateSelectState(true);
                    currentIndex = siv.getIndex();
                    if (listener != null) {
                        listener.onItemSelected(siv, siv.getLayoutId());
                    }
                }
            }
        }));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        addView(siv, params);
        // The selection rule is the same as in the single-argument addItem: only the first tab
        // starts selected.
        if (itemList.size() == 0) {
            siv.updateSelectState(true);
            currentIndex = 0;
        } else {
            siv.updateSelectState(false);
        }

        itemList.add(siv);
        refershBackground();
    }

    /**
     * Removes every tab whose layoutId matches, from both the view tree and the list, then
     * renumbers the kept tabs and recomputes the corner backgrounds. The current tab stays
     * current; when it is removed, the first tab becomes current.
     */
    public void removeItemById(int layoutId) {
        // The current tab object is kept so its new position can be found after the list shrinks
        // and is renumbered.
        TabCornerItemView current = itemList.isEmpty() ? null : itemList.get(currentIndex);
        ArrayList<TabCornerItemView> removeList = new ArrayList<TabCornerItemView>();
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).getLayoutId() == layoutId) {
                removeView(itemList.get(i));
                removeList.add(itemList.get(i));
            }
        }
        itemList.removeAll(removeList);
        for (int i = 0; i < itemList.size(); i++) {
            // Renumbering restores the rule that each item's index equals its position in
            // itemList.
            itemList.get(i).setIndex(i);
        }
        // indexOf gives -1 if the current tab was removed or the list was empty, and max turns
        // that into 0. refershBackground then redraws the selected state, but the listener is not
        // called.
        currentIndex = Math.max(itemList.indexOf(current), 0);
        refershBackground();
    }

    /**
     * 标红操作,按照tab的位置
     *
     * @param index 第几个position需要标红。
     */
    public void setShowRed(int index) {
        // Indices at or past the end are ignored.
        if(itemList != null && index < itemList.size()) {
            itemList.get(index).setShowRed();
        }
    }

    /**
     * 去除标红操作
     */
    public void setUnshowRed(int index) {
        if(itemList != null && index < itemList.size()) {
            itemList.get(index).setUnshowRed();
        }
    }

    private float dip2px(final float dp) {
        // Converts dp to pixels using the screen density; for example, 18dp at density 3 gives 54.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 按照nickName去设置currentIndex
     *
     * @param name tab的nickname.
     */
    public void setCurrentByNickName(String name) {
        if (itemList != null && name != null) {
            for (int i = 0; i < itemList.size(); i++) {
                TabCornerItemView item = itemList.get(i);
                // The loop does not stop at a match, so if nicknames repeat, the last match ends
                // up current and the listener fires once per match.
                if (name.equals(item.getNickName())) {
                    setCurrentIndex(i);
                }
            }
        }
    }

    /**
     * 按照index去设置要显示哪个tab
     *
     * @param index 按照index去设置几号tab为当前显示tab
     */
    public void setCurrentIndex(int index) {
        if (itemList != null) {
            // Every tab is cleared before the requested one is selected; unlike a click, this also
            // runs when the index is already current.
            for (int i = 0; i < itemList.size(); i++) {
                itemList.get(i).updateSelectState(false);
            }
            itemList.get(index).updateSelectState(true);
            if (listener != null) {
                // The listener runs before currentIndex is assigned, so getCurrentIndex inside the
                // callback still returns the previous tab.
                listener.onItemSelected(itemList.get(index), itemList.get(index).getLayoutId());
            }
            currentIndex = index;
        }
    }

    /**
     * Works like setCurrentIndex, for state restores that should not trigger the callback.
     */
    public void setCurrentIndexButNotCallListener(int index) {
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                itemList.get(i).updateSelectState(false);
            }
            itemList.get(index).updateSelectState(true);
            currentIndex = index;
        }
    }

    public int getCurrentTabLayoytId() {
        // Returns the TabItem layoutId of the selected tab.
        return itemList.get(currentIndex).getLayoutId();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setItemLabelByIndex(int index, CharSequence text) {
        // Only the shown text changes; the nickname used by setCurrentByNickName stays the same.
        itemList.get(index).setTabName(text);
    }

    public void setItemVisibleByIndex(int index, int visible) {
        // visible is a View visibility constant. Hiding a tab at either end moves the corner
        // shapes to its neighbor, so the backgrounds are recomputed.
        itemList.get(index).setVisibility(visible);
        refershBackground();
    }

    public void setSelectedListener(QOnSelectedItemListener listener) {
        this.listener = listener;
    }

    public static interface QOnSelectedItemListener {
        /**
         * tabItem is the TabCornerItemView that became current, and layoutId is the value from its
         * TabItem.
         */
        public void onItemSelected(View tabItem, int layoutId);
    }

    /**
     * 一个tab的描述
     */
    public static class TabItem {
        /**
         * Text shown on the tab.
         */
        public String name;
        /**
         * Key matched by setCurrentByNickName.
         */
        public String nickName;
        /**
         * Identifies the bound child inside the body layout, and the tabs that removeItemById
         * removes.
         */
        public int layoutId;

        /**
         *
         * @param name tab的描述
         * @param nickName nickName
         * @param layoutId body_layout需要绑定的layoutid
         */
        public TabItem(String name, String nickName, int layoutId) {
            this.name = name;
            this.nickName = nickName;
            this.layoutId = layoutId;
        }
    }

}
