/*
 * A horizontal row widget: a title TextView with an optional left icon, an optional right-side
 * view, and a trailing arrow. The constructor reads the ItemLayout styleable attributes, adds the
 * title first and the arrow last, then sets mInited. From then on, addView keeps every new child
 * ahead of the arrow. Children never take focus, and setEnabled passes its state to each direct
 * child. setRightText reuses a TextView in the right slot and replaces anything else.
 */
package com.lantalio.atom.pub.order.view;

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

public class ItemLayout extends LinearLayout {	
	public static final int TYPE_TEXT = 1; 
	public static final int TYPE_NONE = -2; 
	private static final int	DEFAULT_TEXT_COLOR = Color.BLACK;
	private static final int	DEFAULT_TEXT_SIZE_DP = 16;
	private static final int	DEFAULT_ICON_PADDING = 5;
	
	/**
	 * Only the constructor changes this, to TYPE_TEXT when the rightText or rightTextHint
	 * attribute is present; later setRightText calls leave it as it is.
	 */
	private int mType = TYPE_NONE;
	private boolean mIsSingleLine;
	private View mRightView;
	private final TextView mTitle;
	private final TextView mArrow;
	private boolean mShowArrow;
	/**
	 * Stays false while the constructor adds its children, so those go in exactly where asked. It
	 * is set true once the arrow exists, so later children land before it.
	 */
	private boolean mInited = false;
	
	public ItemLayout(Context context) {
		this(context, null);
	}

	public ItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Focus is blocked for descendants; only this layout itself can take focus.
		setDescendantFocusability(LinearLayout.FOCUS_BLOCK_DESCENDANTS);
		setGravity(Gravity.CENTER_VERTICAL);
		setOrientation(HORIZONTAL);
		mTitle = new TextView(context);
		mTitle.setGravity(Gravity.CENTER_VERTICAL);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ItemLayout);
		setText(ta.getText(R.styleable.ItemLayout_android_text));
		// The attribute already comes in pixels, and the 16dp default is converted by dip2px, so
		// COMPLEX_UNIT_PX avoids scaling twice. For example, at display density 2.0 the default
		// becomes 32px.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(R.styleable.ItemLayout_android_textSize, (int)dip2px(DEFAULT_TEXT_SIZE_DP)));
		
		// With no textColor attribute the title falls back to gray; DEFAULT_TEXT_COLOR (black) is
		// only used as a marker value for the right text.
		ColorStateList csl = ta.getColorStateList(R.styleable.ItemLayout_android_textColor);
		if(csl == null) {
			csl = ColorStateList.valueOf(Color.GRAY);
		}
		setTextColor(csl);
		
		setIcon(ta.getDrawable(R.styleable.ItemLayout_icon));
		mTitle.setCompoundDrawablePadding((int)ta.getDimension(R.styleable.ItemLayout_iconMargin, dip2px(DEFAULT_ICON_PADDING)));
		setSingleLine(ta.getBoolean(R.styleable.ItemLayout_android_singleLine, true));
		mTitle.setSingleLine(isSingleLine());
		if(isSingleLine()) {
			mTitle.setEllipsize(TextUtils.TruncateAt.END);
		}
		
		// The title's default weight of 1.0 takes up the free width, pushing the arrow (default
		// weight 0) to the right edge.
		addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ta.getFloat(R.styleable.ItemLayout_titleWeight, 1.0f)));
		
		//文本类型右侧
		CharSequence rightText = ta.getText(R.styleable.ItemLayout_rightText);
		CharSequence rightHint = ta.getText(R.styleable.ItemLayout_rightTextHint);
		if(rightText != null || rightHint != null) {
			mType = TYPE_TEXT;
		}
		switch (mType) {
		case TYPE_TEXT:
			// At this point mInited is false and mArrow not yet created, so the right view is
			// added directly after the title.
			setRightText(rightText, rightHint);
			break;

		default:
			break;
		}
				
		mArrow = new TextView(context);
		int padding = BitmapHelper.dip2px(3.0f);
		mArrow.setPadding(padding, padding, padding, padding);
		mArrow.setText("");
		mArrow.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
		mArrow.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.atom_pub_ic_arrow, 0);
		// The arrow is shown unless the arrow attribute is false; hiding it uses GONE so it takes
		// no space.
		setShowArrow(ta.getBoolean(R.styleable.ItemLayout_arrow, true));
		addView(mArrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ta.getFloat(R.styleable.ItemLayout_arrowWeight, 0f)));
		
		// Set only after both the title and the arrow are added; before this, addView must not
		// touch mArrow.
		mInited = true;
		ta.recycle();
	}
	
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// After construction any new child goes before the arrow: the arrow is removed, the child
		// added (an index past the other children puts it last), then the arrow appended again.
		if(mInited && !child.equals(mArrow)) {
			removeView(mArrow);
			super.addView(child, Math.min(index, getChildCount()), params);
			super.addView(mArrow);
		}else {
			super.addView(child, index, params);
		}
	}
	
	private float dip2px(float dpValue) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
	}
	
	@SuppressWarnings("unchecked")
	public <T extends View> T getRightView() {
		return (T)mRightView;
	}
	
	public CharSequence getText() {
		return mTitle.getText();
	}
		
	/**
	 * Does nothing when there is no right view or it is neither a TextView nor a LinearLayout.
	 */
	public void setRightViewGravity(int gravity) {
		if(mRightView instanceof TextView) {
			((TextView)mRightView).setGravity(gravity);
		}else if(mRightView instanceof LinearLayout) {
			((LinearLayout)mRightView).setGravity(gravity);
		}
	}
	
	public boolean isSingleLine() {
		return mIsSingleLine;
	}

	public void setIcon(Drawable drawable) {
		mTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null); 
	}
	
	public void setIcon(int resId) {
		mTitle.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}
	
	public void setRightText(CharSequence rightText, CharSequence hint) {
		// Passes the sentinel values: -1 for no background, 0 for the default gravity, and
		// DEFAULT_TEXT_COLOR for the selector color.
		setRightText(rightText, hint, -1, 0, DEFAULT_TEXT_COLOR);
	}
	
	public void setRightText(CharSequence rightText, CharSequence hint, int resid, int gravity, int textColor) {
		// An existing TextView is reused. Otherwise any old view is removed and a new TextView
		// with a generated id is added; after construction addView places it before the arrow.
		if(mRightView == null || !(mRightView instanceof TextView)) {
			removeView(mRightView);
			mRightView = new TextView(getContext());
			mRightView.setId(ViewUtils.generateViewId());
			addView(mRightView);			
		}
		((TextView)mRightView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE_DP);
		// A textColor equal to Color.BLACK selects the white-button selector resource instead of
		// plain black.
		if(textColor == DEFAULT_TEXT_COLOR) {
			((TextView)mRightView).setTextColor(getResources().getColorStateList(R.color.atom_pub_button_white_txcolor_selector));
		}else {
			((TextView)mRightView).setTextColor(textColor);
		}		
		((TextView)mRightView).setText(rightText);
		// A gravity of 0 falls back to CENTER_VERTICAL|RIGHT, so the text hugs the arrow side.
		if(gravity == 0) {
			((TextView)mRightView).setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
		}else {
			((TextView)mRightView).setGravity(gravity);
		}
		((TextView)mRightView).setHint(hint);
		// Any resid other than -1 is applied; -1 clears the background by setting resource 0.
		if(resid != -1) {
			((TextView)mRightView).setBackgroundResource(resid);
		}else {
			((TextView)mRightView).setBackgroundResource(0);
		}
	}
	
	public void setRightText(String string) {
		setRightText(string, null);
	}
	
	public String getRightText() {
		// Returns an empty string, not null, when the right slot holds no TextView.
		if(mRightView == null || !(mRightView instanceof TextView)) {
			return "";
		} 
		return ((TextView)mRightView).getText().toString();
	}
	
	public TextView getRightTextView() {
		// Unlike getRightText, this returns null when there is no right TextView.
		if(mRightView == null || !(mRightView instanceof TextView)) {
			return null;
		}
		return ((TextView)mRightView);
	}

	/**
	 * Stores the flag and sets the title to one line, ellipsized at the end, or to several lines.
	 */
	public void setSingleLine(boolean singleLine) {
		this.mIsSingleLine = singleLine;
		mTitle.setSingleLine(singleLine);
		mTitle.setEllipsize(singleLine ? TextUtils.TruncateAt.END : null);
	}

	public void setText(CharSequence text) {
		mTitle.setText(text);
	}
	
	public void setTextColor(ColorStateList color) {
		mTitle.setTextColor(color);
	}
	
	public void setTextColor(int color) {
		mTitle.setTextColor(color);
	}
	
	public void setTextSize(float size) {
		mTitle.setTextSize(size);
	}
	
	public void setTextSize(int type, float size) {
		mTitle.setTextSize(type, size);
	}
	
	public TextView getTitleView() {
		return mTitle;
	}
	
	/**
	 * 设置标题在布局中的对齐方式
	 * @param gravity
	 */
	public void setTextGravity(int gravity) {
		// Changes the title's existing LinearLayout params in place; no layout request is made
		// here, so the new gravity shows at the next layout pass.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mTitle.getLayoutParams();
		layoutParams.gravity = gravity;
	}
			
	public boolean isShowArrow() {
		return mShowArrow;
	}

	public void setShowArrow(boolean showArrow) {
		this.mShowArrow = showArrow;
		mArrow.setVisibility(mShowArrow?View.VISIBLE:View.GONE);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Only direct children are updated, and this happens before the layout's own state
		// changes.
		for(int i = 0; i < this.getChildCount(); i++) {
			this.getChildAt(i).setEnabled(enabled);
		}
		super.setEnabled(enabled);
	}

}
