/*
 * A Picasso Transformation that crops a bitmap to its centred square and draws that square as a
 * circle into a new ARGB_8888 bitmap, recycling the source; its Callback methods do nothing.
 */
package com.lantalio.atom.pub.uc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Transformation;

/**
 * Masks a loaded image to a circle (e.g. an avatar). Serves as the request's callback too,
 * which needs nothing done.
 */
public class MaskTransformation implements Transformation, Callback {

    public static MaskTransformation newMask(Context context, ImageView target) {
        // Returns a new instance on each call; neither argument is stored.
        return new MaskTransformation();
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Canvas canvas = new Canvas(output);
        // 取中间的正方形，画成圆
        canvas.translate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        paint.setShader(shader);
        float radius = size / 2f;
        canvas.drawCircle(source.getWidth() / 2f, source.getHeight() / 2f, radius, paint);
        // Picasso expects the source to be recycled when a transformation returns a different
        // bitmap.
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        // Picasso uses this key in its cache key, so every instance shares the same cached result
        // for an image.
        return "mask";
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError() {
    }
}
