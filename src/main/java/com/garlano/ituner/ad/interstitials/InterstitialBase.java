/*
 * Holds the shared state and contract for the ad-network interstitials, and a factory that maps a
 * network name to a concrete subclass. The base constructor sets the type and activity before the
 * subclass constructor runs, so subclasses can read mActivity when they call loadKeys(). A caller
 * sets the manager listener, calls load(), and calls show() once the listener gets onLoadSuccess.
 * The origin is a tag the caller sets to record what led to the ad.
 */
package com.garlano.ituner.ad.interstitials;

import android.app.Activity;

import com.garlano.itunerlib.R;

public abstract class InterstitialBase {

    /**
     * What led to the ad; the base never reads it, and it stays None until setOrigin is called.
     */
    public enum Origin {
        None,
        Zapping,
        Timer
    }

    protected final Activity mActivity;
    protected final String mType;

    /**
     * May be null; each subclass checks it before every callback.
     */
    protected InterstitialListener mManagerListener;
    protected Origin mOrigin = Origin.None;


    protected InterstitialBase(String type, Activity act) {
        mType = type;
        mActivity = act;
    }

    public abstract void destroy();

    public Origin getOrigin() {
        return mOrigin;
    }

    public String getType() {
        return mType;
    }

    public abstract void load();

    public abstract void loadKeys();

    public void setManagerListener(InterstitialListener listener) {
        mManagerListener = listener;
    }

    public void setOrigin(Origin origin) {
        mOrigin = origin;
    }

    public abstract boolean show();


    public static class Factory {

        /**
         * Matching is exact and case-sensitive: "admob_3" gives an AdMobInterstitial with the
         * interstitial_3 key and type "admob_3", while "AdMob" throws, and a null type throws
         * NullPointerException.
         */
        public static InterstitialBase createInstance(String type, Activity act) throws IllegalArgumentException {
            if (type.equals("facebook")) {
                return new FacebookInterstitial(act);
            } else if (type.equals("mopub")) {
                return new MopubInterstitial(act);
            } else if (type.equals("amazon")) {
                return new AmazonInterstitial(act);
            } else if (type.equals("admob")) {
                return new AdMobInterstitial(act, type, R.string.manifest_key_pub_admob_interstitial_1);
            } else if (type.equals("admob_2")) {
                return new AdMobInterstitial(act, type, R.string.manifest_key_pub_admob_interstitial_2);
            } else if (type.equals("admob_3")) {
                return new AdMobInterstitial(act, type, R.string.manifest_key_pub_admob_interstitial_3);
            } else if (type.equals("admob_4")) {
                return new AdMobInterstitial(act, type, R.string.manifest_key_pub_admob_interstitial_4);
            } else if (type.equals("admob_5")) {
                return new AdMobInterstitial(act, type, R.string.manifest_key_pub_admob_interstitial_5);
            } else if (type.equals("admob_cross_selling")) {
                return new AdMobInterstitial(act, type, R.string.manifest_key_pub_admob_cross_selling_interstitial);
            } else if (type.equals("flurry")) {
                return new FlurryInterstitial(act);
            } else if (type.equals("smaato")) {
                return new SmaatoInterstitial(act);
            } else if (type.equals("tappx")) {
                return new TappxInterstitial(act);
            } else {
                // The message includes the unrecognized name so it can be found in logs.
                throw new IllegalArgumentException(String.format("Unknown network '%s'", type));
            }
        }
    }

}
