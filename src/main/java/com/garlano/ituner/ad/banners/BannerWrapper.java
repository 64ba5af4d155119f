/*
 * The lifecycle methods drive a sequence of banner attempts that walks the priority list. onStart
 * stores the activity, container and list, and starts from index 0. Each load first destroys the
 * previous banner, then creates the banner at the current index with this object as its listener.
 * An error steps to the next index, and success adds the banner's view to the container. onStop
 * and onDestroy clear mIsRunning, so later callbacks cannot start new loads.
 */
package com.garlano.ituner.ad.banners;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.Locale;

/**
 * Shows one banner in the screen's ad container, trying the networks in priority order: an error
 * moves on to the next network, a success puts its view in the container.
 */
public class BannerWrapper implements BannerListener {
    private static final String TAG = "BannerWrapper";

    private Activity mActivity;
    private ViewGroup mContainer;
    /**
     * Empty until setup runs, so a load before then has no network to try.
     */
    private String[] mPriorities = new String[0];
    private int mCurrentTypeIndex;
    private BannerBase mBanner;
    /**
     * Gates load: once it is false, reports that arrive late stop without creating a banner.
     */
    private boolean mIsRunning;

    public synchronized void onCreate() {
        mIsRunning = false;
    }

    public synchronized void onDestroy() {
        destroyBanner();
        mIsRunning = false;
    }

    public synchronized void onStart(Activity activity, ViewGroup container, String[] priorities) {
        setup(activity, container, priorities);
        mIsRunning = true;
        mCurrentTypeIndex = 0;
        load();
    }

    /**
     * The flag is cleared before the banner is destroyed, so an error raised during teardown
     * cannot start another load.
     */
    public synchronized void onStop() {
        mIsRunning = false;
        destroyBanner();
    }

    public void setup(Activity activity, ViewGroup container, String[] priorities) {
        mActivity = activity;
        mContainer = container;
        mPriorities = priorities;
    }

    private void destroyBanner() {
        if (mBanner != null) {
            mBanner.destroy();
            mBanner = null;
        }
        if (mContainer != null) {
            mContainer.removeAllViews();
        }
    }

    private void load() {
        destroyBanner();
        // Once the list runs out, the container stays empty. With ["flurry","tappx"], two errors
        // raise the index to 2 and loading stops.
        if (!mIsRunning || mActivity == null || mContainer == null || mCurrentTypeIndex >= mPriorities.length) {
            return;
        }
        String type = mPriorities[mCurrentTypeIndex];
        try {
            mBanner = BannerBase.Factory.createInstance(type, mActivity, mContainer.getWidth(), mContainer.getHeight(), this);
            mBanner.load();
        } catch (Exception e) {
            Log.e(TAG, String.format(Locale.US, "Error when loading banner for \"%s\"", type), e);
            onLoadError();
        }
    }

    @Override
    public void onLoadSuccess() {
        View view = mBanner != null ? mBanner.getView() : null;
        // A view that is already attached somewhere is not added a second time.
        if (view != null && mContainer != null && view.getParent() == null) {
            mContainer.removeAllViews();
            mContainer.addView(view);
        }
    }

    @Override
    public void onLoadError() {
        // Any failure moves to the next network: a reported error, or an exception thrown during
        // creation or loading.
        mCurrentTypeIndex++;
        load();
    }
}
