/*
 * A checkable switch drawn from two bitmaps: a wide on/off strip shifted horizontally by x and
 * masked by a shade bitmap in an offscreen layer, so only the view-sized window of the strip
 * shows. The constructor reads android:checked, loads the bitmaps and calls setChecked, which sets
 * isInitValue so onDraw paints the fixed end position for isOn. A touch release flips isOn,
 * notifies the listener and sets isChanging; onDraw then moves x one step and invalidates again on
 * each frame until x reaches the end for isOn. Saved state carries both the checked flag and x.
 */
package com.lantalio.atom.pub.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;

import com.lantalio.atom.pub.R;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.tools.log.UELog;

/**
 * 开关按钮
 * 
 */
public class OnOffButton extends View implements Checkable {
	/**
	 * Set only while setChecked runs the listener, so a listener that calls setChecked again
	 * changes the state but gets no nested callback.
	 */
	private boolean mBroadcasting;
	private Bitmap bmOnoff, bmShade;
	private Paint pOnoff, pShade;
	/**
	 * Left offset of the strip in pixels: -2 is the on end position and -(width * 0.29 + 1) the
	 * off end.
	 */
	private int x = -2;
	/**
	 * True while the slide animation runs; touch releases are ignored until it clears.
	 */
	private boolean isChanging = false;
	private boolean isOn = false;
	/**
	 * When true, onDraw draws the fixed end position of isOn and ignores x; a touch that toggles
	 * clears it so the slide animation runs.
	 */
	private boolean isInitValue = false;

	public OnOffButton(Context context) {
		this(context, null);
	}

	public OnOffButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OnOffButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

        // In layout preview no bitmaps are loaded, which is why onMeasure and onDraw return early
        // in edit mode.
        if (!isInEditMode()) {
            // Loading attribute define in layout
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OnOffButton, defStyle, 0);
            boolean checked = typedArray.getBoolean(R.styleable.OnOffButton_android_checked, false);
            typedArray.recycle();

            init();
            setChecked(checked);

        }
	}

	private void init() {
		if (!isInEditMode()) {
			if (bmOnoff == null) {
				bmOnoff = BitmapFactory.decodeResource(getResources(),
						R.drawable.atom_pub_onoff_new);
			}
			if (bmShade == null) {
				bmShade = BitmapFactory.decodeResource(getResources(),
						R.drawable.atom_pub_onoff_shade);
			}

			pOnoff = new Paint();
			pOnoff.setAntiAlias(true);
			pOnoff.setDither(true);
			pShade = new Paint();
			pShade.setAntiAlias(true);
			pShade.setDither(true);
			// DST_IN keeps strip pixels only where the shade bitmap is opaque, so the shade acts
			// as the switch outline mask.
			pShade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isInEditMode()) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// The view shows 72% of the strip width; for a 100 px strip the view is 72 px wide and the
		// off position is x = -(100 * 0.29 + 1) = -30.
		setMeasuredDimension((int) (bmOnoff.getWidth() * 0.72f),
				bmOnoff.getHeight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (!isEnabled()) {
			return false;
		}

		// Only ACTION_UP toggles, but true is returned for every event while enabled so the rest
		// of the gesture keeps coming here.
		if (!isChanging && event.getAction() == MotionEvent.ACTION_UP) {
			isInitValue = false;
			isChanging = true;
			isOn = !isOn;
			new UELog(getContext()).log(UELog.getSecond(), getContext().getClass().getSimpleName(), "isOn_" + isOn, this);
			if (onCheckedChangeListener != null) {
				onCheckedChangeListener.onCheckedChanged(this, isOn);
			}
			invalidate();
		}

		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}

	private OnCheckedChangeListener onCheckedChangeListener;

	public interface OnCheckedChangeListener {
		void onCheckedChanged(OnOffButton view, boolean isChecked);
	}

	public void setOnCheckedChangeListener(
			OnCheckedChangeListener onCheckedChangeListener) {
		this.onCheckedChangeListener = onCheckedChangeListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (isInEditMode()) {
			return;
		}

		// A disabled switch draws both bitmaps at alpha 204, about 80% opacity.
		if (isEnabled()) {
			pOnoff.setAlpha(255);
			pShade.setAlpha(255);
		} else {
			pOnoff.setAlpha(204);
			pShade.setAlpha(204);
		}

		canvas.drawARGB(0, 255, 255, 255);
		// The offscreen layer limits the DST_IN shade to the strip drawn in it, leaving what is
		// under the view untouched.
		int sc = canvas.saveLayer(0, 0, bmOnoff.getWidth(), bmOnoff.getHeight(),
				null, Canvas.ALL_SAVE_FLAG);

		if (isInitValue) {
			if (isOn) {
				canvas.drawBitmap(bmOnoff, -2, 0, pOnoff);
			} else {
				canvas.drawBitmap(bmOnoff, -(bmOnoff.getWidth() * 0.29f + 1), 0,
						pOnoff);
			}
		} else {
			canvas.drawBitmap(bmOnoff, x, 0, pOnoff);
		}
		if (bmShade != null) {
			canvas.drawBitmap(bmShade, 0, 0, pShade);
		}
		canvas.restoreToCount(sc);

		// slide the switch step by step until it reaches its end position
		if (isChanging) {
			// Sliding off moves left by 5 dp until x drops below -0.24 * width, then by 1 px; with
			// a 100 px strip at 1 px per dp: -2, -7, ..., -27, -28, -29, -30, then it stops.
			if (!isOn && x > -(bmOnoff.getWidth() * 0.29f + 1)) {
				if (x < -bmOnoff.getWidth() * 0.24f) {
					x -= 1;
				} else {
					x -= BitmapHelper.dip2px(5);
				}
			} else if (isOn && x < -2) {
				// Sliding on moves right by 5 dp until x passes -0.08 * width, then by 1 px; with
				// a 100 px strip: ..., -12, -7, -6, ..., -2, then it stops.
				if (x > -bmOnoff.getWidth() * 0.08f) {
					x += 1;
				} else {
					x += BitmapHelper.dip2px(5);
				}
			} else {
				// The end position is reached; this frame still calls invalidate once more, but no
				// further step is taken.
				isChanging = false;
			}
			invalidate();
		}
	}

	@Override
	public void setChecked(boolean isChecked) {
		isOn = isChecked;
		isInitValue = true;

		// The invalidate sits inside the guard too, so a nested setChecked from the listener
		// relies on the outer call to redraw.
		if (!mBroadcasting) {
			mBroadcasting = true;
			if (onCheckedChangeListener != null) {
				onCheckedChangeListener.onCheckedChanged(this, isOn);
			}

			mBroadcasting = false;
			invalidate();
		}

	}

	public void setCheckedSilently(boolean isChecked) {
		refreshCheckedState(isChecked);
	}

	/**
	 * Sets the state and jumps to the end position without calling the listener.
	 */
	public void refreshCheckedState(boolean isChecked)
	{
		isOn = isChecked;
		isInitValue = true;

		invalidate();
	}

	@Override
	public boolean isChecked() {
		return isOn;
	}

	@Override
	public void toggle() {
		setChecked(!isOn);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();
		final SavedState ss = new SavedState(superState);
		ss.checked = isChecked();
		ss.x = x;

		return ss;
	}

	@Override
	public void onRestoreInstanceState(final Parcelable state) {
		final SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());

		// Restoring goes through setChecked, so the listener hears the restored value; x is put
		// back afterwards but is not drawn while isInitValue stays true.
		setChecked(ss.checked);
		x = ss.x;

		requestLayout();
	}

	public static class SavedState extends BaseSavedState {
		public boolean checked;
		public int x;

		SavedState(final Parcelable superState) {
			super(superState);
		}

		private SavedState(final Parcel in) {
			super(in);
			// The fields are read in the same order writeToParcel writes them: the checked byte (1
			// for true), then x.
			checked = in.readByte() == 1;
			x = in.readInt();
		}

		@Override
		public void writeToParcel(final Parcel out, final int flags) {
			super.writeToParcel(out, flags);
			out.writeByte((byte) (checked ? 1 : 0));
			out.writeInt(x);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(final Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(final int size) {
				return new SavedState[size];
			}
		};
	}

	public static final String KEY_BITMAP_ONOFF = "key_bitmap_onoff";
	public static final String KEY_BITMAP_SHADE = "key_bitmap_shade";

	@Override
	public void setEnabled(boolean enabled) {
		// Redraws so onDraw picks the alpha for the new enabled state.
		super.setEnabled(enabled);
		invalidate();
	}

}
