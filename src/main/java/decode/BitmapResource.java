/*
 * Wraps a non-null bitmap as a cache resource. It reports the bitmap's byte size, primes the
 * bitmap for drawing on initialize, and on recycle hands the bitmap back to the pool it came with
 * so it can be reused.
 */
package decode;

import android.graphics.Bitmap;

import java.util.Objects;

import pool.BitmapPool;

import helpers.Util;

import engine.Initializable;
import engine.Resource;

public final class BitmapResource implements Resource, Initializable {
    public final Bitmap bitmap;
    public final BitmapPool bitmapPool;

    public BitmapResource(Bitmap bitmap, BitmapPool bitmapPool) {
        Objects.requireNonNull(bitmap, "Bitmap must not be null");
        this.bitmap = bitmap;
        Objects.requireNonNull(bitmapPool, "BitmapPool must not be null");
        this.bitmapPool = bitmapPool;
    }

    /**
     * Null-tolerant factory: a null bitmap gives a null resource instead of the exception the
     * constructor would throw.
     */
    public static BitmapResource obtain(Bitmap bitmap, BitmapPool bitmapPool) {
        if (bitmap == null) {
            return null;
        }
        return new BitmapResource(bitmap, bitmapPool);
    }

    @Override
    public final Object get() {
        return this.bitmap;
    }

    @Override
    public final Class<Bitmap> getResourceClass() {
        return Bitmap.class;
    }

    @Override
    public final int getSize() {
        return Util.getBitmapByteSize(this.bitmap);
    }

    @Override
    public final void initialize() {
        this.bitmap.prepareToDraw();
    }

    @Override
    public final void recycle() {
        // After this call the bitmap belongs to the pool and may be handed out again, so callers
        // must stop using the object get returned.
        this.bitmapPool.put(this.bitmap);
    }
}
