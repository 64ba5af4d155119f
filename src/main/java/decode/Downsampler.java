/*
 * Strategies for fitting a source image of width i and height i2 into a target of width i3 and
 * height i4. Each strategy gives a scale factor and a sample size. The shared option defaults to
 * the center-outside strategy.
 */
package decode;

import load.Option;

public abstract class Downsampler {
    public static final CenterOutside CENTER_OUTSIDE = new CenterOutside();
    public static final CenterOutside DEFAULT = CENTER_OUTSIDE;
    public static final Option<Downsampler> DOWNSAMPLE_STRATEGY = Option.create("com.bumptech.glide.load.resource.bitmap.Downsampler.DownsampleStrategy", CENTER_OUTSIDE);
    public static final FitCenter FIT_CENTER = new FitCenter();
    public static final None NONE = new None();
    public static final boolean useNewScaling;

    static {
        useNewScaling = true;
    }

    public static final class None extends Downsampler {
        @Override
        public final float getScaleFactor(int i, int i2, int i3, int i4) {
            return 1.0f;
        }

        @Override
        public final int getSampleSize(int i, int i2, int i3, int i4) {
            return 2;
        }
    }

    public static final class CenterOutside extends Downsampler {
        @Override
        public final float getScaleFactor(int i, int i2, int i3, int i4) {
            // Scales so that both target sides are covered. Example: a 400x200 source into a
            // 100x100 target gives max(0.25, 0.5) = 0.5, which leaves the width at 200, past the
            // target.
            return Math.max(((float) i3) / ((float) i), ((float) i4) / ((float) i2));
        }

        @Override
        public final int getSampleSize(int i, int i2, int i3, int i4) {
            return 2;
        }
    }

    public static final class FitCenter extends Downsampler {
        @Override
        public final float getScaleFactor(int i, int i2, int i3, int i4) {
            if (Downsampler.useNewScaling) {
                // Scales so that the whole source fits. Example: a 400x200 source into a 100x100
                // target gives min(0.25, 0.5) = 0.25.
                return Math.min(((float) i3) / ((float) i), ((float) i4) / ((float) i2));
            }
            // Integer path: it takes the largest whole shrink ratio and rounds it down to a power
            // of two. Example: 400x200 into 100x100 gives max(2, 4) = 4, so the scale is 1/4. A
            // ratio of 0 means the source is smaller than the target, and the scale stays 1.
            int max = Math.max(i2 / i4, i / i3);
            if (max == 0) {
                return 1.0f;
            }
            return 1.0f / ((float) Integer.highestOneBit(max));
        }

        @Override
        public final int getSampleSize(int i, int i2, int i3, int i4) {
            if (Downsampler.useNewScaling) {
                return 2;
            }
            return 1;
        }
    }

    public abstract float getScaleFactor(int i, int i2, int i3, int i4);

    public abstract int getSampleSize(int i, int i2, int i3, int i4);
}
