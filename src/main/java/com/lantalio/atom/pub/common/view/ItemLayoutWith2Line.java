package com.lantalio.atom.pub.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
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
 * 行控件-上下添加分隔线条
 * 
 */
public class ItemLayoutWith2Line extends LinearLayout
{

	/** right view 类型 */
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_NONE = -2;
	private static final int DEFAULT_TEXT_SIZE_DP = 16;
	private static final int DEFAULT_TEXT_COLOR = 0xFF000000;
	private static final int DEFAULT_ICON_PADDING = 5;

	private static final int Line_SIZE_1DP = BitmapHelper.dip2px(1);
	/**
	 * The title and arrow are created in the constructor and never replaced, so later calls can
	 * rely on them being non-null.
	 */
	private final TextView mTitle;
	private View mRightView;
	private final TextView mArrow;
	/**
	 * Stays false while the constructor adds its own children, so addView does not try to move an
	 * arrow that does not exist yet.
	 */
	private boolean mInited;
	private int mType = TYPE_NONE;
	private boolean mShowArrow;
	private boolean mIsSingleLine;
	Paint pLineColor = new Paint();
	{
		// Translucent color shared by the top and bottom divider lines.
		pLineColor.setColor(0x99d1d3d4);
	}

	public ItemLayoutWith2Line(Context context) {
        this(context, null);
    }

    public ItemLayoutWith2Line(Context context,  AttributeSet attrs) {
		super(context,  attrs);

		mInited = false;
		// Children never take focus, so the whole row reacts to focus and press as one item.
		setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		setGravity(Gravity.CENTER_VERTICAL);

		// set fomat = HORIZONTAL
		setOrientation(LinearLayout.HORIZONTAL);

		// set mTitle
		mTitle = new TextView(context);
		mTitle.setGravity(Gravity.CENTER_VERTICAL);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemLayout);

		CharSequence title = typedArray.getText(R.styleable.ItemLayout_android_text);
		setText(title);

		// Attribute 0 is read as pixels and passed on in px units, so the dp default is converted
		// first: 16dp becomes 32px at density 2.0.
		final int textSizePx = typedArray.getDimensionPixelSize(R.styleable.ItemLayout_android_textSize, (int) dip2px(DEFAULT_TEXT_SIZE_DP));
		setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);

		ColorStateList textColors = typedArray.getColorStateList(R.styleable.ItemLayout_android_textColor);
		if (textColors == null)
		{
			textColors = ColorStateList.valueOf(Color.GRAY);
		}
		setTextColor(textColors);

		Drawable icon = typedArray.getDrawable(R.styleable.ItemLayout_icon);
		setIcon(icon);

		// getDimension returns a float, and the cast truncates it, for example 12.75px becomes
		// 12px.
		int iconPadding = (int) typedArray.getDimension(R.styleable.ItemLayout_iconMargin, dip2px(DEFAULT_ICON_PADDING));
		mTitle.setCompoundDrawablePadding(iconPadding);

		// -------------------------------------
		// if be sigle line, the title's eliplize style = end
		boolean sigleLine = typedArray.getBoolean(R.styleable.ItemLayout_android_singleLine, true);
		// The flag is stored first, and mTitle then reads it back through isSingleLine().
		setSingleLine(sigleLine);
		mTitle.setSingleLine(isSingleLine());
		if (isSingleLine())
		{
			mTitle.setEllipsize(TextUtils.TruncateAt.END);
		}

		// -------------------------------------

		float title_weight = typedArray.getFloat(R.styleable.ItemLayout_titleWeight, 1);
		addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, title_weight));

		// -------------------------------------
		// how to deal with the right view .

		CharSequence rightText = typedArray.getText(R.styleable.ItemLayout_rightText);
		CharSequence rightHint = typedArray.getText(R.styleable.ItemLayout_rightTextHint);

		// A right text view is created if either the text or the hint is present, even when the
		// other one is null.
		if (rightText != null || rightHint != null)
			mType = ItemLayoutWith2Line.TYPE_TEXT;

		switch (mType) {
		case TYPE_TEXT:
			setRightText(rightText, rightHint);
			break;

		default:
			break;
		}
		// -------------------------------------

		// set mArrow, right with '>'
		mArrow = new TextView(context);
		int padding = BitmapHelper.iPXToPX(10);
		int padding3 = BitmapHelper.dip2px(3);
		// Left padding is in iPX units while the other three sides are 3dp.
		mArrow.setPadding(padding, padding3, padding3, padding3);
		mArrow.setText("");
		mArrow.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

		// set right image
		mArrow.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.atom_pub_ic_arrow, 0);

		boolean showArrow = typedArray.getBoolean(R.styleable.ItemLayout_arrow, true);
		setShowArrow(showArrow);
		float arrow_weight = typedArray.getFloat(R.styleable.ItemLayout_arrowWeight, 0);
		addView(mArrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, arrow_weight));
		// From here on addView keeps the arrow as the last child.
		mInited = true;

		typedArray.recycle();

		// LinearLayout skips onDraw by default, and the divider lines are drawn there.
		setWillNotDraw(false);
	}

	private float dip2px(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	private Rect rectTop;// 划线
	private Rect rectBottom;// 划线

	@Override
	protected void onDraw(Canvas canvas) {

		// Both rects are built from the size at the first draw after each resize.
		if (rectTop == null) {
			rectTop = new Rect(0, 0, getWidth(), Line_SIZE_1DP);
		}

		if (rectBottom == null) {
			rectBottom = new Rect(0, getHeight() - Line_SIZE_1DP, getWidth(), getHeight());
		}

		canvas.drawRect(rectTop, pLineColor);
		canvas.save();
		// The default drawing is shifted down 1dp so it sits below the top line.
		canvas.translate(0, Line_SIZE_1DP);
		super.onDraw(canvas);
		canvas.restore();
		canvas.drawRect(rectBottom, pLineColor);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		rectTop = null;
		rectBottom = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Adds room for both 1dp lines: a 48px exact height becomes 52px at density 2.0, keeping
		// the incoming mode.
		int height = MeasureSpec.getSize(heightMeasureSpec) + Line_SIZE_1DP * 2;
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec)));

	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params)
	{
		// During construction and when the arrow itself is added, the child goes in where it was
		// requested.
		if (!mInited || child.equals(mArrow))
		{
			super.addView(child, index, params);
			return;
		}
		// keep the arrow as the last child; an index past the other children puts the view just
		// before the arrow
		removeView(mArrow);
		super.addView(child, Math.min(index, getChildCount()), params);
		super.addView(mArrow);
	}

	@SuppressWarnings("unchecked")
    public <T extends View> T getRightView() {
		// Unchecked cast; a wrong type argument only fails at the caller's use site.
		return (T) mRightView;
	}

	public CharSequence getText() {
		return mTitle.getText();
	}

	/**
	 * set right view's gravity (for TextView or LinearLayout).<br>
	 * LEFT, TOP, RIGHT, BOTTOM, CENTER_VERTICAL, etc.
	 * 
	 */
	public void setRightViewGravity(final int gravity) {
		if (mRightView instanceof TextView) {
			final TextView right = (TextView) mRightView;
			right.setGravity(gravity);
		} else if (mRightView instanceof LinearLayout) {
			final LinearLayout right = (LinearLayout) mRightView;
			right.setGravity(gravity);
		}
	}

	public boolean isSingleLine() {
		return mIsSingleLine;
	}

	/**
	 * public header icon setting.
	 * 
	 * @param d
	 *            header icon
	 */

	public void setIcon(Drawable d)
	{
		mTitle.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
	}

	public void setIcon(int d) {
		mTitle.setCompoundDrawablesWithIntrinsicBounds(d, 0, 0, 0);
	}

	/**
	 * sets the right text and hint, with no background, right-centered gravity
	 * and black text color.
	 */
	public void setRightText(CharSequence text, CharSequence hint) {
		setRightText(text, hint, -1, 0, DEFAULT_TEXT_COLOR);
	}

	/**
	 * together with #setRightText(CharSequence text, CharSequence hint)<br>
	 * you could set the the View's backgroud-resource-id and gravity...
	 * 
	 * @param backgroundID
	 *            -1 means the view has no background-resource, others are the
	 *            background resource id .
	 */
	public void setRightText(CharSequence text, CharSequence hint, int backgroundID, int gravity, int textColor) {
		// add new View
		if (mRightView == null || !(mRightView instanceof TextView)) {
			// Replaces any non-TextView right view; when the field is null, removeView(null) is a
			// no-op for ViewGroup.
			removeView(mRightView);
			mRightView = new TextView(getContext());
			mRightView.setId(ViewUtils.generateViewId());
			// Goes through the overridden addView, so the arrow stays last.
			addView(mRightView);
		}

		((TextView) mRightView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE_DP);
		((TextView) mRightView).setTextColor(DEFAULT_TEXT_COLOR);
		((TextView) mRightView).setText(text);
		if (gravity == 0)
			((TextView) mRightView).setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		else
			((TextView) mRightView).setGravity(gravity);
		((TextView) mRightView).setHint(hint);

		if (backgroundID != -1)
			((TextView) mRightView).setBackgroundResource(backgroundID);
		else {
			((TextView) mRightView).setBackgroundResource(0);
		}
		((TextView) mRightView).setTextColor(textColor);
	}

	/**
	 * sets the right text without a hint.
	 */
	public void setRightText(String hint) {
		setRightText(hint, null);
	}

	public String getRightText() {
		if (mRightView != null && mRightView instanceof TextView) {
			return ((TextView) mRightView).getText().toString();
		}
		// With no text right view this returns an empty string, not null.
		return "";
	}

	public TextView getRightTextView() {
		if (mRightView != null && mRightView instanceof TextView) {
			return (TextView) mRightView;
		}
		return null;
	}

	public void setSingleLine(boolean sigleLine) {
		mIsSingleLine = sigleLine;
		mTitle.setSingleLine(sigleLine);
		mTitle.setEllipsize(sigleLine ? TextUtils.TruncateAt.END : null);
	}

	/**
	 * sets the title text.
	 * 
	 * @param text
	 *            title text
	 */
	public void setText(CharSequence text)
	{
		mTitle.setText(text);
	}

	/**
	 * public setting text color.
	 * 
	 * @param colors
	 *            color
	 */
	public void setTextColor(ColorStateList colors)
	{
		mTitle.setTextColor(colors);
	}

	/**
	 * public setting text color.
	 * 
	 * @param color
	 *            color
	 */
	public void setTextColor(int color)
	{
		mTitle.setTextColor(color);
	}

	/**
	 * public setting text size, with the default unit sp.
	 * 
	 * @param px
	 *            text font size
	 */
	public void setTextSize(float px)
	{
		mTitle.setTextSize(px);
	}

	/**
	 * public setting text size.
	 * 
	 * @param unit
	 *            font unit
	 * @param size
	 *            font size
	 */
	public void setTextSize(int unit, float size)
	{
		mTitle.setTextSize(unit, size);
	}

	public TextView getTitleView()
	{
		return mTitle;
	}

	public void setTextGravity(int gravity)
	{
		LayoutParams lp = (LayoutParams) mTitle.getLayoutParams();
		// Changes the params object in place without requesting a new layout, so it takes effect
		// on the next layout pass.
		lp.gravity = gravity;
	}

	public boolean isShowArrow()
	{
		return mShowArrow;
	}

	public void setShowArrow(boolean showArrow)
	{
		mShowArrow = showArrow;
		mArrow.setVisibility(mShowArrow ? View.VISIBLE : View.GONE);
	}
}
