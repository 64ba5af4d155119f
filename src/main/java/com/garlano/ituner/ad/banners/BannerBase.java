/*
 * Each ad network extends this class, and the nested Factory picks the implementation from a
 * network name. The wrapper that creates a banner passes itself as the listener, calls load, and
 * takes getView once success is reported. destroy clears the shared references before a subclass
 * releases its own views.
 */
package com.garlano.ituner.ad.banners;

import android.app.Activity;
import android.view.View;

import com.garlano.ituner.ad.AdManager;
import com.garlano.itunerlib.R;

/**
 * Common contract for one banner network: it loads into its own view and reports success or error
 * through mManagerListener, which may be null.
 */
public abstract class BannerBase {
    /**
     * The network name the factory was given. For AdMob this is one of the five names, not the
     * class.
     */
    protected final String mType;
    protected Activity mActivity;
    /**
     * Width and height are fixed when the banner is created. BannerWrapper passes its container's
     * size at that moment.
     */
    protected final int mWidth;
    protected final int mHeight;
    /**
     * Cleared by destroy, so any report arriving later has no listener to reach.
     */
    protected BannerListener mManagerListener;

    protected BannerBase(String type, Activity activity, int width, int height, BannerListener listener) {
        mType = type;
        mActivity = activity;
        mWidth = width;
        mHeight = height;
        mManagerListener = listener;
    }

    public String getType() {
        return mType;
    }

    /** Detaches the listener and the activity; subclasses release their views after this. */
    public void destroy() {
        mManagerListener = null;
        mActivity = null;
    }

    public abstract View getView();

    public abstract void load();

    public abstract void loadKeys();

    public static class Factory {
        /** Maps a network name of AdManager's banner priorities to its implementation. */
        public static BannerBase createInstance(String type, Activity act, int width, int height, BannerListener listener) {
            switch (type) {
                case AdManager.NETWORK_AMAZON:
                    return new AmazonBanner(act, width, height, listener);
                // All five AdMob names use one class and differ only in the string resource that
                // holds their key.
                case AdManager.NETWORK_ADMOB_1:
                    return new AdMobBanner(type, act, width, height, listener, R.string.manifest_key_pub_admob_banner_1);
                case AdManager.NETWORK_ADMOB_2:
                    return new AdMobBanner(type, act, width, height, listener, R.string.manifest_key_pub_admob_banner_2);
                case AdManager.NETWORK_ADMOB_3:
                    return new AdMobBanner(type, act, width, height, listener, R.string.manifest_key_pub_admob_banner_3);
                case AdManager.NETWORK_ADMOB_4:
                    return new AdMobBanner(type, act, width, height, listener, R.string.manifest_key_pub_admob_banner_4);
                case AdManager.NETWORK_ADMOB_5:
                    return new AdMobBanner(type, act, width, height, listener, R.string.manifest_key_pub_admob_banner_5);
                // These three networks are matched by literal names rather than AdManager
                // constants.
                case "flurry":
                    return new FlurryBanner(act, width, height, listener);
                case "smaato":
                    return new SmaatoBanner(act, width, height, listener);
                case "tappx":
                    return new TappxBanner(act, width, height, listener);
                // BannerWrapper catches this exception and moves on to the next network, so a
                // misspelled name only skips that slot.
                default:
                    throw new IllegalArgumentException(String.format("Unknown network '%s'", type));
            }
        }
    }
}
