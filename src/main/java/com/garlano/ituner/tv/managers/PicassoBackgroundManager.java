/*
 * Loads screen backgrounds with Picasso and shows them through the leanback BackgroundManager of
 * an activity. The host must call onCreate first, which attaches the manager to the window, and
 * onStop, which releases it. Each updateBackground variant resizes and center-crops the image to
 * the display size and sends it to one shared target. That target writes the bitmap, or the error
 * drawable, into the manager only while the manager is attached.
 */
package com.garlano.ituner.tv.managers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v17.leanback.app.BackgroundManager;
import android.util.DisplayMetrics;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.utils.picasso.transformations.BlurTransformation;
import com.garlano.itunerlib.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class PicassoBackgroundManager {

    private static final int DEFAULT_RES_ID = R.drawable.tv_bg;
    /**
     * Filled in the constructor and used as the resize size, so images are decoded at full-screen
     * resolution.
     */
    private final DisplayMetrics mMetrics = new DisplayMetrics();
    private BackgroundManager mBackgroundManager;

    /**
     * Kept as a field so the target stays strongly reachable; Picasso holds targets only weakly
     * while a load runs.
     */
    private final PicassoBackgroundManagerTarget mBackgroundTarget = new PicassoBackgroundManagerTarget();

    public class PicassoBackgroundManagerTarget implements Target {

        @Override
        public int hashCode() {
            // Hash follows the shared BackgroundManager, so it needs onCreate to have run first.
            return mBackgroundManager.hashCode();
        }

        public void release() {
            mBackgroundManager.release();
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Loads can finish after the activity has detached, so late results are ignored.
            if (mBackgroundManager == null || !mBackgroundManager.isAttached()) return;

            // Scales and crops the bitmap to the background size
            mBackgroundManager.setBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            if (mBackgroundManager == null || !mBackgroundManager.isAttached()) return;

            mBackgroundManager.setDrawable(errorDrawable);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) { }
    }

    public PicassoBackgroundManager(Activity mainActivity) {
        // Display size is read once, so a later rotation or size change is not picked up.
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
    }

    public void onCreate(Activity mainActivity) {
        mBackgroundManager = BackgroundManager.getInstance(mainActivity);

        // Theme drawable is the fallback background, and the same resource is used as Picasso's
        // error image below.
        mBackgroundManager.setThemeDrawableResourceId(DEFAULT_RES_ID);
        if (!mBackgroundManager.isAttached()) {
            mBackgroundManager.attach(mainActivity.getWindow());
        }
    }

    public void onStart(Activity mainActivity) { }

    public void onStop(Activity mainActivity) {
        if (mBackgroundTarget != null) {
            mBackgroundTarget.release();
        }
    }

    public void onDestroy(Activity mainActivity) { }

    public void updateBackground(Activity activity, int drawableId) {
        // Does nothing unless the app runs on Android TV; the String variants also skip null or
        // empty URLs.
        if (!MyApplication.getInstance().isAndroidTV()) return;

        Picasso
                .with(activity)
                .load(drawableId)
                .resize(mMetrics.widthPixels, mMetrics.heightPixels)
                .centerCrop()
                .error(DEFAULT_RES_ID)
                .into(mBackgroundTarget);
    }

    public void updateBackground(Activity activity, String url) {
        if (!MyApplication.getInstance().isAndroidTV() || url == null || url.isEmpty()) return;

        Picasso
                .with(activity)
                .load(url)
                .resize(mMetrics.widthPixels, mMetrics.heightPixels)
                .centerCrop()
                .error(DEFAULT_RES_ID)
                .into(mBackgroundTarget);
    }

    public void updateBackgroundWithBlur(Activity activity, String url, boolean dimBackground) {
        if (!MyApplication.getInstance().isAndroidTV() || url == null || url.isEmpty()) return;

        Picasso
                .with(activity)
                .load(url)
                .resize(mMetrics.widthPixels, mMetrics.heightPixels)
                .centerCrop()
                .transform(new BlurTransformation(mMetrics.widthPixels, mMetrics.heightPixels, 20, dimBackground))
                .error(DEFAULT_RES_ID)
                .into(mBackgroundTarget);
    }

}
