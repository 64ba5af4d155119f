/*
 * Clips everything its children draw to a rounded rectangle whose corner radii come from XML. A
 * positive corner_radius sets all four corners; otherwise each corner attribute is read on its
 * own, defaulting to 0, a square corner. The radii are named start and end, and dispatchDraw swaps
 * them left to right when the is_rtl boolean resource is true. init switches the view to a
 * software layer; clipPath was not supported on hardware-accelerated canvases before Android 4.3.
 */
package com.garlano.ituner.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.garlano.itunerlib.R;

public class RoundedCornersRelative extends RelativeLayout {

    /**
     * Radii in pixels; 0 means a square corner.
     */
    private float mTopStartRadius, mTopEndRadius, mBottomEndRadius, mBottomStartRadius;

    public RoundedCornersRelative(Context context) {
        super(context);
        init(context, null);
    }

    public RoundedCornersRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundedCornersRelative(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedCornersView);
            int radius = a.getDimensionPixelSize(R.styleable.RoundedCornersView_corner_radius, 0);
            // corner_radius takes precedence whenever it is positive; 0 or a missing value falls
            // back to the per-corner attributes.
            if (radius > 0) {
                mTopStartRadius = mTopEndRadius = mBottomEndRadius = mBottomStartRadius = radius;
            } else {
                mTopStartRadius = a.getDimensionPixelSize(R.styleable.RoundedCornersView_top_start_radius, 0);
                mTopEndRadius = a.getDimensionPixelSize(R.styleable.RoundedCornersView_top_end_radius, 0);
                mBottomEndRadius = a.getDimensionPixelSize(R.styleable.RoundedCornersView_bottom_end_radius, 0);
                mBottomStartRadius = a.getDimensionPixelSize(R.styleable.RoundedCornersView_bottom_start_radius, 0);
            }
            a.recycle();
        } else {
            // Built from code with no attributes, the view has no rounding.
            mTopStartRadius = mTopEndRadius = mBottomEndRadius = mBottomStartRadius = 0;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The saved count lets restoreToCount remove both clips after the children draw, so
        // drawing that follows is not clipped.
        int save = canvas.save();
        int w = getResources().getBoolean(R.bool.is_rtl) ? 1 : 0;
        // addRoundRect takes an x and a y radius for top-left, top-right, bottom-right and
        // bottom-left, so each value appears twice. In RTL, with top start 16 and top end 0, the
        // array begins {0, 0, 16, 16}, rounding the top right.
        float[] radius = w != 0 ?
                new float[]{mTopEndRadius, mTopEndRadius, mTopStartRadius, mTopStartRadius, mBottomStartRadius, mBottomStartRadius, mBottomEndRadius, mBottomEndRadius} :
                new float[]{mTopStartRadius, mTopStartRadius, mTopEndRadius, mTopEndRadius, mBottomEndRadius, mBottomEndRadius, mBottomStartRadius, mBottomStartRadius};
        Path temp = new Path();
        // The rectangle spans the whole canvas from its origin.
        temp.addRoundRect(new RectF(0, 0, canvas.getWidth(),
                        canvas.getHeight()),
                radius, Path.Direction.CW);
        // INTERSECT keeps the clip inherited from the parent, so the rounded path only narrows it.
        canvas.clipPath(temp, Region.Op.INTERSECT);
        canvas.clipPath(temp);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
