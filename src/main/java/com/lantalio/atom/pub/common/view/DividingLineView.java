/*
 * Fills the view's whole drawing rectangle with one fixed ARGB color, so the size given by the
 * layout decides the line's length and thickness.
 */
package com.lantalio.atom.pub.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class DividingLineView extends View {

    private Paint paint;

    private Rect r;

    public DividingLineView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public DividingLineView(final Context context) {
        super(context);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // The Rect and Paint are created on the first draw and reused afterwards, so later frames
        // allocate nothing.
        if (r == null) {
            r = new Rect();
        }
        // getDrawingRect takes the current scroll offset into account, so the fill always covers
        // the visible area of the view.
        getDrawingRect(r);
        if (paint == null) {
            paint = new Paint();
        }
        paint.setColor(0x99d1d3d4);
        paint.setStyle(Paint.Style.FILL); // 充满
        canvas.drawRect(r, paint);
    }
}
