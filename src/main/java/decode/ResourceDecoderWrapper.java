/*
 * Adapter with two modes, chosen by which constructor is used. Mode 0 runs a wrapped decoder and
 * wraps its result as a lazily built bitmap drawable, using the given resources. Mode 1 decodes a
 * resource Uri to a drawable, then converts that drawable to a bitmap of the requested size using
 * the bitmap pool. canHandle follows the mode: mode 0 defers to the wrapped decoder, and mode 1
 * accepts only Uris with the android.resource scheme.
 */
package decode;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.IOException;

import load.Options;
import load.ResourceDecoder;

import engine.Resource;

import pool.BitmapPool;

import drawable.DrawableDecoder;
import drawable.DrawableResource;

public final class ResourceDecoderWrapper implements ResourceDecoder {
    public final int type;
    public final Object dependency;
    public final ResourceDecoder wrapped;

    public ResourceDecoderWrapper(Resources resources, ResourceDecoder resourceDecoder) {
        this.type = 0;
        this.dependency = resources;
        this.wrapped = resourceDecoder;
    }

    @Override
    public final Resource decode(Object obj, int i, int i2, Options options) throws IOException {
        switch (this.type) {
            case 0:
                Resource decode = ((ResourceDecoder) this.wrapped).decode(obj, i, i2, options);
                return LazyBitmapDrawableResource.obtain((Resources) this.dependency, decode);
            default:
                Uri uri = (Uri) obj;
                Resource<Drawable> decode2 = ((DrawableDecoder) this.wrapped).decode(uri, i, i2, options);
                // A null drawable result stops here and yields null, so it never reaches the
                // converter.
                if (decode2 == null) {
                    return null;
                }
                return DrawableToBitmapConverter.convert((BitmapPool) this.dependency, (Drawable) ((DrawableResource) decode2).get(), i, i2);
        }
    }

    @Override
    public final boolean canHandle(Object obj, Options options) throws IOException {
        switch (this.type) {
            case 0:
                return ((ResourceDecoder) this.wrapped).canHandle(obj, options);
            default:
                // Checks the scheme only. A null scheme gives false, because equals is called on
                // the constant string.
                return "android.resource".equals(((Uri) obj).getScheme());
        }
    }

    public ResourceDecoderWrapper(DrawableDecoder drawableDecoder, BitmapPool bitmapPool) {
        this.type = 1;
        this.wrapped = drawableDecoder;
        this.dependency = bitmapPool;
    }
}
