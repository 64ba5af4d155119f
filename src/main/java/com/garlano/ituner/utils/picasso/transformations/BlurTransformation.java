/*
 * Picasso transformation that blurs the source bitmap, shrinks and center-crops it to a quarter of
 * the configured size, and can darken it. Each step recycles the bitmap it no longer needs, so
 * only the returned bitmap survives. key encodes every constructor parameter, so Picasso's cache
 * keeps differently configured results apart.
 */
package com.garlano.ituner.utils.picasso.transformations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;

import com.garlano.ituner.utils.ImageHelpers;
import com.squareup.picasso.Transformation;

public class BlurTransformation implements Transformation {

    private final int mWidth;
    private final int mHeight;
    private final int mRadius;
    private final boolean mDim;

    public BlurTransformation(int width, int height, int radius) {
        this(width, height, radius, false);
    }

    /** With dim set, the blurred image is darkened, for a background under text. */
    public BlurTransformation(int width, int height, int radius, boolean dim) {
        mWidth = width;
        mHeight = height;
        mRadius = radius;
        mDim = dim;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap blurred = ImageHelpers.fastblur(source, 1.0F, mRadius, true);

        // Picasso requires the source to be recycled when transform returns a different bitmap.
        if (!source.isRecycled()) {
            source.recycle();
        }

        // Each dimension is a quarter of the configured one, so 800x1420 gives 200x355. A zero
        // dimension falls back to the fixed default.
        int width = mWidth != 0 ? mWidth / 4 : 200;
        int height = mHeight != 0 ? mHeight / 4 : 355;

        Bitmap cropped = ThumbnailUtils.extractThumbnail(blurred, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

        if (!blurred.isRecycled()) {
            blurred.recycle();
        }

        if (mDim) {
            // Drawing through a Canvas needs a mutable bitmap, so an immutable crop is replaced by
            // a mutable ARGB_8888 copy and the crop is recycled.
            if (!cropped.isMutable()) {
                Bitmap mutable = cropped.copy(Bitmap.Config.ARGB_8888, true);
                cropped.recycle();
                cropped = mutable;
            }
            new Canvas(cropped).drawColor(0x80000000);
        }
        return cropped;
    }

    @Override
    public String key() {
        return (mDim ? "BlurTransformation.dim" : "BlurTransformation")
                + "(width=" + mWidth + ", height=" + mHeight + ", radius=" + mRadius + ")";
    }
}
