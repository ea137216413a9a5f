/*
 * Picasso calls transform with each loaded bitmap and caches the result under key(), so the key
 * carries the border option to keep the two variants apart.
 */
package com.telretix.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Crops an image to a centred circle, with a white ring when withBorder is set.
 */
public class CircleTransform implements Transformation {
    private final boolean withBorder;

    public CircleTransform() {
        this(false);
    }

    public CircleTransform(boolean withBorder) {
        this.withBorder = withBorder;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // For a 300 by 200 source, size is 200 and the crop starts at x 50, y 0.
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        // createBitmap can return the source itself when the crop covers all of it, and recycling
        // it then would destroy the image that is still needed.
        if (squared != source) {
            source.recycle();
        }
        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        if (withBorder) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(Color.WHITE);
            // The stroke is size/20 wide and centred on a radius size/40 short of the edge, so it
            // ends exactly at the edge; for size 200 that is a width of 10 on a radius of 95.
            border.setStrokeWidth(size / 20f);
            canvas.drawCircle(radius, radius, radius - size / 40f, border);
        }
        squared.recycle();
        return circle;
    }

    @Override
    public String key() {
        return "circle(" + withBorder + ")";
    }
}
