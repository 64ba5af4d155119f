/*
 * Picasso transformation that crops the incoming bitmap to its centred square, then paints that
 * square through a clamped shader as a filled anti-aliased circle on a new transparent ARGB
 * bitmap. Every intermediate bitmap is recycled, so only the returned circle stays alive.
 */
package com.garlano.ituner.utils.picasso.transformations;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops the image to the circle inscribed in its centre square (profile pictures, badges).
 */
public class CircleImageTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // Side of the largest centred square, with offsets that split the surplus evenly; e.g. a
        // 300x200 source gives size 200, x 50, y 0.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap square = Bitmap.createBitmap(source, x, y, size, size);
        // createBitmap can hand back the source itself when the crop covers all of it (a square
        // input), so the source is recycled only when a separate copy was made.
        if (square != source) {
            source.recycle();
        }
        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Centre and radius are both half the side, so the circle touches all four edges; corners
        // stay transparent.
        float radius = size / 2f;
        new Canvas(circle).drawCircle(radius, radius, radius, paint);
        square.recycle();
        return circle;
    }

    @Override
    public String key() {
        // Picasso folds this key into its cache key, so it must stay distinct from other
        // transformations' keys.
        return "circle";
    }
}
