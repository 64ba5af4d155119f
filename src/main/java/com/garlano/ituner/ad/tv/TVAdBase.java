/*
 * Defines the common contract for a TV ad network: subclasses load, show and destroy an ad and
 * report back through the listener, holding the context only weakly.
 */
package com.garlano.ituner.ad.tv;

import android.content.Context;

import java.lang.ref.WeakReference;

public abstract class TVAdBase {

    protected TVAdListener mListener;

    protected final WeakReference<Context> mContext;

    protected TVAdBase(Context context) {
        mContext = new WeakReference<>(context);
    }

    public abstract void load();
    public abstract void show(String adType);
    public abstract void destroy();

    public void setListener(TVAdListener listener) {
        mListener = listener;
    }

    public static class Factory {
        /**
         * Returns null for a null context or for any network name other than "colortv", so callers
         * get either a ColorTVAd or null.
         */
        public static TVAdBase createInstance(Context context, String network) throws IllegalArgumentException {

            if (context == null) {
                return null;
            }

            if ("colortv".equals(network)) {
                return new ColorTVAd(context);
            }
            return null;
        }
    }
}
