/*
 * An ImageView showing the back icons turned 180 degrees to point forward. init builds a
 * StateListDrawable whose pressed and focused entries lay a radial white gradient over the rotated
 * pressed icon, while the enabled and default entries use the rotated plain icon.
 * drawableStateChanged records whether state_pressed is among the drawable states and invalidates;
 * onDraw then puts a white SRC_ATOP filter on the drawable whenever the view is not pressed, so
 * the icon's opaque pixels draw white.
 */
package com.lantalio.atom.pub.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lantalio.atom.pub.R;

public class RightForwardImageView extends ImageView {
	
	private PorterDuffColorFilter normalColorFilter,pressColorFilter;
	public RightForwardImageView(Context context) {
		super(context);
		init();
	}

	public RightForwardImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RightForwardImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private boolean isPressed=false;
	
	@Override
	protected void onDraw(Canvas canvas) {
		// While pressed this method sets no filter, leaving the drawable's current filter in
		// place.
		if(!isPressed){
			getDrawable().setColorFilter(normalColorFilter);
		}
		super.onDraw(canvas);
	}

	@SuppressWarnings("deprecation")
	private void init(){
		Resources res=getResources();
		normalColorFilter = new PorterDuffColorFilter(res.getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
		pressColorFilter = new PorterDuffColorFilter(res.getColor(R.color.atom_pub_back_pressed_color), PorterDuff.Mode.SRC_ATOP);
		
		Bitmap back_press=BitmapFactory.decodeResource(res,R.drawable.atom_pub_icon_back_pressed);
		Bitmap back=BitmapFactory.decodeResource(res,R.drawable.atom_pub_icon_back);
		// rotate the back icons so they point forward
		Matrix matrix=new Matrix();
		// A 180 degree rotation turns the left-pointing back bitmaps to the right; both bitmaps
		// are replaced by their rotated copies.
		matrix.postRotate(180f);
		back_press=Bitmap.createBitmap(back_press, 0, 0, back_press.getWidth(), back_press.getHeight(), matrix, false);
		back=Bitmap.createBitmap(back, 0, 0, back.getWidth(), back.getHeight(), matrix, false);
		
		// The colors fade from white at alpha 0xcc to alpha 0x66 to fully transparent white
		// (0xffffff has zero alpha), centered on the icon.
		GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,new int[]{0xccffffff,0x66ffffff,0xffffff});
		gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
		gradientDrawable.setGradientCenter(0.5f,0.5f);

		LayerDrawable layerDrawable	= new LayerDrawable(new Drawable[]{new BitmapDrawable(back_press),gradientDrawable});
		layerDrawable.setLayerInset(0, 0, 0, 0, 0);
		layerDrawable.setLayerInset(1, 0, 0, 0, 0);

		// A StateListDrawable uses the first entry whose states match, so pressed or focused get
		// the gradient layer before the enabled and empty fallback entries show the plain icon.
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, layerDrawable);
		stateListDrawable.addState(new int[]{android.R.attr.state_focused}, layerDrawable);
		stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, new BitmapDrawable(back));
		stateListDrawable.addState(new int[]{}, new BitmapDrawable(back));
		
		setImageDrawable(stateListDrawable);
		
	}
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		int[] states=getDrawableState();
		// Stops at the first state_pressed found; if none is present the view counts as not
		// pressed.
		for (int i : states) {
			if(i==android.R.attr.state_pressed){
				isPressed=true;
				invalidate();
				return;
			}
		}
		isPressed=false;
		invalidate();
	}
}
