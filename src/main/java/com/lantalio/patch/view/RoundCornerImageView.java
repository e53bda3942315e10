/*
 * Clips the ImageView's normal drawing to a rounded rectangle covering the whole view. Each onDraw
 * rebuilds a clip path from the current size and applies it before the image is drawn, and the
 * constructor puts the view on a software layer so that clip is drawn in software.
 */
package com.lantalio.patch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lantalio.framework.utils.BitmapHelper;

/**
 * 圆角（半径 8dp）的 ImageView。
 */
public class RoundCornerImageView extends ImageView {

    /**
     * Used for both the x and y corner radii, and computed once per instance.
     */
    private final float radius = BitmapHelper.dip2px(8);
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 硬件加速的画布在旧系统上不支持 clipPath
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle is taken from getWidth/getHeight on every draw, so size changes after
        // layout are followed. The reset stops earlier rectangles piling up in the path, and the
        // clip must come before super.onDraw or the image draws with square corners.
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
