/*
 * A horizontal settings-style row built entirely in code: a title TextView with an optional left
 * icon, an optional right TextView, and an arrow TextView that always stays last. The constructor
 * reads the ItemLayout attributes and adds the children in that order. The addView override then
 * keeps the arrow at the end for any view added later. Descendant focus is blocked so the row acts
 * as one unit, and setEnabled passes the enabled state to each direct child.
 */
package com.lantalio.atom.pub.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.tools.ViewUtils;

/**
 * 个人中心的item 1，左边能放置drawable 2，中间的文字可以单行可多行
 * 
 */
public class ItemLayout extends LinearLayout {

    /**
     * Given in dp and converted with dip2px. It is used when the iconMargin attribute is absent.
     */
    private static final int DEFAULT_ICON_PADDING = 5;

    /**
     * Besides being the default for setRightText, this value is a sentinel. Passing it selects the
     * color-state-list resource instead of a plain color.
     */
    private static final int DEFAULT_TEXT_COLOR = Color.BLACK;
    private static final int DEFAULT_TEXT_SIZE_DP = 16;

    /**
     * default, nothing created
     */
    public static final int TYPE_NONE = -2;
    /**
     * {@link TextView} view
     */
    public static final int TYPE_TEXT = 1;

    private final TextView mTitle;

    /**
     * Becomes TYPE_TEXT only when the rightText or rightTextHint attribute is present. Otherwise
     * no right view is created in the constructor.
     */
    private int mType = TYPE_NONE;
    private final TextView mArrow;
    private boolean mShowArrow;

    private boolean mIsSingleLine;
    private View mRightView;
    /**
     * Stays false during construction, so the constructor's addView calls append directly. It is
     * set only after the arrow has been added.
     */
    private boolean mInited = false;

    public ItemLayout(final Context context) {
        this(context, null);
    }

    public ItemLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Children never take focus, so focus and pressed states belong to the row itself.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);

        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER_VERTICAL);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemLayout);
        // set title text
        setText(a.getText(R.styleable.ItemLayout_android_text));
        // The textSize attribute is read in pixels. Its default is 16dp converted to pixels, so
        // the unit passed is COMPLEX_UNIT_PX.
        setTextSize(TypedValue.COMPLEX_UNIT_PX,
                a.getDimensionPixelSize(R.styleable.ItemLayout_android_textSize, (int) dip2px(DEFAULT_TEXT_SIZE_DP)));
        // set text color
        ColorStateList color = a.getColorStateList(R.styleable.ItemLayout_android_textColor);
        // A missing textColor attribute gives the title gray text, not DEFAULT_TEXT_COLOR.
        if (color == null) {
            color = ColorStateList.valueOf(Color.GRAY);
        }
        setTextColor(color);

        setIcon(a.getDrawable(R.styleable.ItemLayout_icon));
        mTitle.setCompoundDrawablePadding((int) a.getDimension(R.styleable.ItemLayout_iconMargin,
                dip2px(DEFAULT_ICON_PADDING)));
        // single line or not
        setSingleLine(a.getBoolean(R.styleable.ItemLayout_android_singleLine, true));
        mTitle.setSingleLine(isSingleLine());
        if (isSingleLine()) {
            mTitle.setEllipsize(TextUtils.TruncateAt.END);
        }
        // The title's default weight of 1 makes it take the remaining width, which pushes the
        // right view and the arrow to the right edge.
        addView(mTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, a.getFloat(R.styleable.ItemLayout_titleWeight, 1)));

        // init right air view
        final CharSequence rightText = a.getText(R.styleable.ItemLayout_rightText);
        final CharSequence rightTextHint = a.getText(R.styleable.ItemLayout_rightTextHint);
        if (rightText != null || rightTextHint != null) {
            mType = TYPE_TEXT;
        }

        switch (mType) {
        case TYPE_TEXT:
            // setRightText calls addView while mInited is still false, so the right view is
            // appended directly after the title.
            setRightText(rightText, rightTextHint);
            break;
        case TYPE_NONE:
        default:
            break;
        }

        // init arrow
        mArrow = new TextView(context);
        final int padding = BitmapHelper.dip2px(3.0F);
        mArrow.setPadding(padding, padding, padding, padding);
        mArrow.setText("");
        mArrow.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        mArrow.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.atom_pub_ic_arrow, 0);

        // Visibility can be set before the arrow is added because setShowArrow only touches mArrow
        // itself.
        setShowArrow(a.getBoolean(R.styleable.ItemLayout_arrow, true));
        addView(mArrow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, a.getFloat(R.styleable.ItemLayout_arrowWeight, 0)));

        mInited = true;

        a.recycle();
    }

    /**
     * The other addView overloads lead here. The child.equals(mArrow) check stops
     * super.addView(mArrow) from re-entering the remove-and-re-add branch. With index -1, Math.min
     * keeps -1, which appends: [title, arrow] plus x becomes [title, x, arrow].
     */
    @Override
    public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
        // Any view added after init is put before the arrow, by removing the arrow and adding it
        // back at the end. An index past the other children puts the view just before the arrow.
        if (!mInited || child.equals(mArrow)) {
            super.addView(child, index, params);
        } else {
            removeView(mArrow);
            super.addView(child, Math.min(index, getChildCount()), params);
            super.addView(mArrow);
        }
    }

    /**
     * Converts dp to pixels with the current display metrics. The result is a float, and callers
     * cast it to int.
     */
    private float dip2px(final float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * The caller chooses T. A mismatched type fails with ClassCastException where the result is
     * used, not here.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getRightView() {
        return (T) mRightView;
    }

    public CharSequence getText() {
        return mTitle.getText();
    }

    /**
     * Applies only when the right view is a TextView or a LinearLayout. Any other type, or no
     * right view, is left unchanged.
     */
    public void setRightViewGravity(final int gravity) {
        if (mRightView instanceof TextView) {
            ((TextView) mRightView).setGravity(gravity);
        } else if (mRightView instanceof LinearLayout) {
            ((LinearLayout) mRightView).setGravity(gravity);
        }
    }

    public boolean isSingleLine() {
        return mIsSingleLine;
    }

    /**
     * @param drawable
     */
    public void setIcon(final Drawable drawable) {
        mTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * @param resId
     */
    public void setIcon(final int resId) {
        mTitle.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    /**
     * 给item设置第二文本行，即右边文本的提示
     * 
     * @param rightText
     * @param hint
     */
    public void setRightText(final CharSequence rightText, final CharSequence hint) {
        setRightText(rightText, hint, -1, 0, DEFAULT_TEXT_COLOR);
    }

    public void setRightText(final CharSequence rightText, final CharSequence hint, final int bgResID, final int gravity,
            final int textColor) {
        // A missing right view, or one that is not a TextView, is replaced by a new TextView with
        // a generated id. The new view is added through the override, so it lands before the
        // arrow.
        if (mRightView == null || !(mRightView instanceof TextView)) {
            removeView(mRightView);
            mRightView = new TextView(getContext());
            mRightView.setId(ViewUtils.generateViewId());
            addView(mRightView);
        }
        ((TextView) mRightView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE_DP);
        // DEFAULT_TEXT_COLOR means "use the selector resource", so plain black cannot be set
        // through this parameter.
        if (textColor == DEFAULT_TEXT_COLOR) {
            ((TextView) mRightView).setTextColor(getResources().getColorStateList(
                    R.color.atom_pub_button_white_txcolor_selector));
        } else {
            ((TextView) mRightView).setTextColor(textColor);
        }
        ((TextView) mRightView).setText(rightText);
        // Gravity 0 falls back to right-aligned, vertically centered text.
        if (gravity == 0) {
            ((TextView) mRightView).setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        } else {
            ((TextView) mRightView).setGravity(gravity);
        }
        ((TextView) mRightView).setHint(hint);
        // bgResID -1 clears any background, because a resource id of 0 removes it.
        if (bgResID != -1) {
            ((TextView) mRightView).setBackgroundResource(bgResID);
        } else {
            ((TextView) mRightView).setBackgroundResource(0);
        }
    }

    public void setRightText(final String rightText) {
        setRightText(rightText, null);
    }

    /**
     * Returns an empty string, not null, when there is no right TextView.
     */
    public String getRightText() {
        return mRightView != null && mRightView instanceof TextView ? ((TextView) mRightView).getText().toString() : "";
    }

    public TextView getRightTextView() {
        return mRightView != null && mRightView instanceof TextView ? (TextView) mRightView : null;
    }

    /**
     * The flag and the ellipsize mode change together. Single-line titles end with an ellipsis,
     * and multi-line titles drop it.
     */
    public void setSingleLine(final boolean b) {
        mIsSingleLine = b;
        mTitle.setSingleLine(b);
        mTitle.setEllipsize(b ? TextUtils.TruncateAt.END : null);
    }

    public void setText(final CharSequence text) {
        mTitle.setText(text);
    }

    public void setTextColor(final ColorStateList colorStateList) {
        mTitle.setTextColor(colorStateList);
    }

    public void setTextColor(final int color) {
        mTitle.setTextColor(color);
    }

    public void setTextSize(final float size) {
        mTitle.setTextSize(size);
    }

    public void setTextSize(final int unit, final float size) {
        mTitle.setTextSize(unit, size);
    }

    public TextView getTitleView() {
        return mTitle;
    }

    /**
     * The layout params are changed in place with no requestLayout, so the new gravity appears on
     * the next layout pass.
     */
    public void setTextGravity(final int gravity) {
        final LayoutParams lp = (LayoutParams) mTitle.getLayoutParams();
        lp.gravity = gravity;
    }

    public boolean isShowArrow() {
        return mShowArrow;
    }

    /**
     * 右边是否显示“>”号
     * 
     * @param showArrow
     */
    public void setShowArrow(final boolean showArrow) {
        this.mShowArrow = showArrow;
        mArrow.setVisibility(mShowArrow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEnabled(final boolean enabled) {
        // Each direct child (title, right view, arrow and any added view) receives the state, so
        // selector colors reflect disabled. This runs before the row's own state changes.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

}
