/*
 * Implements one segment of a TabCornerHost: an inflated container with a background and a text
 * label, plus an optional body view that belongs to it. updateSelectState is the single switch
 * between states. It sets the container background, preferring the stored Drawable over the stored
 * resource id. It also sets the text color and shows or hides the body view. The host supplies the
 * index, layout id, body view and backgrounds. A red dot can be drawn over the top-right corner
 * after the children are drawn.
 */
package com.lantalio.atom.pub.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.framework.utils.BitmapHelper;

/**
 * 和TabCornerHost配合使用的view. <br>
 *
 * 可以进行红点处理显示。
 */
@SuppressWarnings("unused")
public class TabCornerItemView extends LinearLayout {

    protected Context mContext;

    /**
     * A constant false that isCheck() reports; the selection state itself is not kept in a field.
     */
    private final boolean isCheck = false;

    private int layoutId;
    private String nickName;
    private int index;
    /**
     * A body view shown while this tab is selected and hidden otherwise; it is null when the host
     * has no body layout.
     */
    private View layout;
    /**
     * The Drawable pair takes priority over the resource ids in updateSelectState.
     */
    private Drawable mSelectedDrawable;
    private Drawable mNormalDrawable;
    private ColorStateList selectedTextColor = null;
    private ColorStateList normalTextColor = null;
    private LinearLayout llBackGroundCenter = null;
    private TextView tvTabName;
    private Paint mRedPaint;
    /**
     * -1 means no resource. When neither a Drawable nor an id is set, updateSelectState leaves the
     * background unchanged.
     */
    private int normalRdsId = -1;
    private int selectResId = -1;
    private boolean isShowRed = false;
    /**
     * Radius and edge inset of the red dot, both converted from dp to pixels.
     */
    private final int r = BitmapHelper.dip2px(5);
    private final int padding = BitmapHelper.dip2px(2);


    /**
     * Nothing is inflated here; the label and background container used by the other methods are
     * only found by the six-argument constructor.
     */
    public TabCornerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabCornerItemView(Context context, String nickName, int orientation, float textSize, ColorStateList normalTextColor, ColorStateList selectedTextColor) {
        this(context, null);
        this.mContext = context;
        this.nickName = nickName;

        this.selectedTextColor = selectedTextColor;
        this.normalTextColor = normalTextColor;

        this.setOrientation(orientation);
        if (orientation == HORIZONTAL) {
            LayoutInflater.from(getContext()).inflate(R.layout.atom_pub_tab_corner_item_horizontal, this);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.atom_pub_tab_corner_item_vertical, this);
        }
        llBackGroundCenter = (LinearLayout) findViewById(R.id.atom_pub_llBackGroundCenter);
        tvTabName = (TextView) findViewById(R.id.atom_pub_tvTabName);
        // The size arrives in pixels from the host, so it is not scaled again.
        tvTabName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The label starts in the normal color until the first updateSelectState call.
        tvTabName.setTextColor(normalTextColor);
    }

    /**
     * The drawables are stored but not applied until the next updateSelectState; note the
     * selected-then-normal order, the reverse of setBackgroundRes.
     */
    public void setTabBackground(Drawable selected, Drawable normal) {
        mSelectedDrawable = selected;
        mNormalDrawable = normal;
    }

    /**
     * A true flag applies the selected background, shows the body view and uses the selected
     * color; a false flag does the opposite with the normal values.
     */
    public void updateSelectState(boolean flag) {
        if (flag) {
            if (mSelectedDrawable != null) {
                llBackGroundCenter.setBackgroundDrawable(mSelectedDrawable);
            } else if (selectResId != -1) {
                llBackGroundCenter.setBackgroundResource(selectResId);
            }
            if (layout != null) {
                layout.setVisibility(VISIBLE);
            }
            tvTabName.setTextColor(selectedTextColor);
        } else {
            if (mNormalDrawable != null) {
                llBackGroundCenter.setBackgroundDrawable(mNormalDrawable);
            } else if (normalRdsId != -1) {
                llBackGroundCenter.setBackgroundResource(normalRdsId);
            }
            if (layout != null) {
                layout.setVisibility(GONE);
            }
            tvTabName.setTextColor(normalTextColor);
        }
    }

    public void setShowRed() {
        isShowRed = true;
        invalidate();
    }

    public void setUnshowRed() {
        isShowRed = false;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isShowRed) {
            if (mRedPaint == null) {
                mRedPaint = new Paint();
                mRedPaint.setAntiAlias(true);
                mRedPaint.setColor(Color.RED);
            }
            // The dot's center sits r + padding in from the right and top edges. At density 2 that
            // is r=10 and padding=4, so a 200px-wide item gets its center at (186, 14).
            canvas.drawCircle(getWidth() - r - padding, r + padding, r, mRedPaint);
        }
    }

    public void setBackgroundRes(int normalRdsId, int pressedResId, boolean isSelect) {
        this.normalRdsId = normalRdsId;
        // The ids are stored and then reapplied, but any Drawables set earlier still win in
        // updateSelectState.
        this.selectResId = pressedResId;
        // 根据当前状态进行设置
        updateSelectState(isSelect);
    }

    public void setBackgroundRes(Drawable normalDrawable, Drawable selectDrawable, boolean isSelect) {
        this.mNormalDrawable = normalDrawable;
        this.mSelectedDrawable = selectDrawable;
        // If either drawable is null, that state falls back to its stored resource id.
        updateSelectState(isSelect);
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setTabName(CharSequence tabName) {
        // Only the label text changes; nickName stays as it was.
        tvTabName.setText(tabName);
    }

    public boolean isCheck() {
        return isCheck;
    }

    public TextView getTvTabName() {
        return tvTabName;
    }

    public View getLayout() {
        return layout;
    }

    public void setLayout(View layout) {
        this.layout = layout;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
