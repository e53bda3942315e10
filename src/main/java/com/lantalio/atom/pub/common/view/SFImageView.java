/*
 * An ImageView that tints its drawable with SRC_ATOP color filters chosen by state, taking the
 * colors either from XML attributes or from constructor arguments. When a halo radius and a source
 * drawable are both given in XML, init wraps the drawable in a StateListDrawable that overlays a
 * radial white gradient while enabled and pressed. onLayout sizes that gradient as the radius
 * fraction of the smaller measured side. drawableStateChanged records the pressed state and
 * invalidates, and onDraw picks the disabled, pressed or normal filter in that priority.
 */
package com.lantalio.atom.pub.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lantalio.atom.pub.R;
import com.lantalio.tools.log.QLog;

/**
 * Single Filter ImageView
 */
public class SFImageView extends ImageView {
	/**
	 * -1 means no halo; init then leaves the drawable unwrapped.
	 */
	private float radius = -1f;
	private GradientDrawable gradientDrawable;
	private PorterDuffColorFilter normalColorFilter, pressedColorFilter, disabledColorFilter;
	private boolean isPressed;

	public SFImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = null;
		// If the attributes cannot be read the error is logged and every field keeps its default,
		// so no filters and no halo.
		try {
			typedArray = context.obtainStyledAttributes(attrs, R.styleable.SFImageView);
		} catch (Exception e) {
			QLog.e(e);
		}
		if (typedArray != null) {
			radius = typedArray.getFloat(R.styleable.SFImageView_haloRadius, -1f);

			// A color equal to -1, which is opaque white 0xFFFFFFFF, counts as not set, the same
			// as a missing attribute.
			int normalColor = typedArray.getColor(R.styleable.SFImageView_normalColor, -1);
			if (normalColor != -1) {
				normalColorFilter = new PorterDuffColorFilter(normalColor, PorterDuff.Mode.SRC_ATOP);
			}

			int pressedColor = typedArray.getColor(R.styleable.SFImageView_pressedColor, -1);
			if (pressedColor != -1) {
				pressedColorFilter = new PorterDuffColorFilter(pressedColor, PorterDuff.Mode.SRC_ATOP);
			}

			int disabledColor = typedArray.getColor(R.styleable.SFImageView_disabledColor, -1);
			if (disabledColor != -1) {
				disabledColorFilter = new PorterDuffColorFilter(disabledColor, PorterDuff.Mode.SRC_ATOP);
			}
		}
		init();
		if (typedArray != null) {
			typedArray.recycle();
		}
	}

	/**
	 * A null argument leaves that filter unset; this constructor reads no attributes and does not
	 * call init, so no halo is built.
	 */
	public SFImageView(Context context, Integer normalColor, Integer pressedColor, Integer disabledColor) {
		super(context);
		if (normalColor != null) {
			normalColorFilter = new PorterDuffColorFilter(normalColor, PorterDuff.Mode.SRC_ATOP);
		}
		if (pressedColor != null) {
			pressedColorFilter = new PorterDuffColorFilter(pressedColor, PorterDuff.Mode.SRC_ATOP);
		}
		if (disabledColor != null) {
			disabledColorFilter = new PorterDuffColorFilter(disabledColor, PorterDuff.Mode.SRC_ATOP);
		}
	}

	private void init() {
		// Runs only from the XML constructor, where getDrawable is the src drawable already set by
		// ImageView.
		if (getDrawable() != null && radius != -1f) {
			gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { 0xccffffff, 0x66ffffff, 0xffffff });
			gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
			gradientDrawable.setGradientCenter(0.5f, 0.5f);

			StateListDrawable stateListDrawable = new StateListDrawable();
			LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { getDrawable(), gradientDrawable});
			layerDrawable.setLayerInset(0, 0, 0, 0, 0);
			layerDrawable.setLayerInset(1, 0, 0, 0, 0);
			// The first matching entry wins, so only a view both enabled and pressed shows the
			// halo layer.
			stateListDrawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed }, layerDrawable);
			stateListDrawable.addState(new int[] { android.R.attr.state_enabled }, getDrawable());
			stateListDrawable.addState(new int[] {}, getDrawable());
			setImageDrawable(stateListDrawable);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// For radius 0.5 on an 80 x 60 view the halo radius is min(40, 30) = 30 px.
		float actuallyRadius = getMeasuredWidth() * radius;
		float actuallyRadiusHeight = getMeasuredHeight() * radius;
		float realRadius;
		if (actuallyRadius < actuallyRadiusHeight) {
			realRadius = actuallyRadius;
		} else {
			realRadius = actuallyRadiusHeight;
		}
		if (gradientDrawable != null) {
			gradientDrawable.setGradientRadius(realRadius);
		}
	}

	@Override
    protected void drawableStateChanged() {
		super.drawableStateChanged();
		int[] drawableState = getDrawableState();
		for (int ds : drawableState) {
			if (ds == android.R.attr.state_pressed){
				isPressed = true;
				invalidate();
				return;
			}
		}
		isPressed = false;
		invalidate();
	}

	@Override
    protected void onDraw(Canvas canvas) {
		// With no drawable nothing is drawn at all, not even by the superclass.
		if(getDrawable() == null){
			return;
		}

		// Disabled beats pressed; a state whose filter is missing falls through to the next one.
		if(!isEnabled() && disabledColorFilter != null){
			getDrawable().setColorFilter(disabledColorFilter);
		}else if(isPressed && pressedColorFilter != null){
			getDrawable().setColorFilter(pressedColorFilter);
		}else{
			// normalColorFilter may be null, which clears any filter left from an earlier pressed
			// or disabled draw.
			getDrawable().setColorFilter(normalColorFilter);
		}

		super.onDraw(canvas);
	}
}
