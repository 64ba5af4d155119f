/*
 * Adapts the static ColorTvSdk ad API to the TVAdBase contract. load registers one listener and
 * requests two placements, and show displays a placement and reports a view event. The SDK's
 * callbacks are forwarded to the base class's mListener.
 */
package com.garlano.ituner.ad.tv;

import android.content.Context;

import com.garlano.ituner.analytics.AnalyticsManager;
import com.valvozo.android.AdPlacement;
import com.valvozo.android.ColorTvAdListener;
import com.valvozo.android.ColorTvError;
import com.valvozo.android.ColorTvSdk;

public class ColorTVAd extends TVAdBase {

    /**
     * Each forwarding callback checks mListener for null, so events that arrive with no listener
     * set are dropped. Expiry is not forwarded at all.
     */
    private final ColorTvAdListener mAdListener = new ColorTvAdListener() {
        @Override
        public void onAdLoaded(String placement) {
            if (mListener != null) {
                mListener.onLoadSuccess();
            }
		}

		@Override
		public void onAdError(String placement, ColorTvError error) {
            if (mListener != null) {
                mListener.onLoadError();
            }
		}

		@Override
		public void onAdExpired(String placement) {
			
		}

		@Override
		public void onAdClosed(String placement, boolean completed) {
            if (mListener != null) {
                mListener.onDismiss();
            }
		}
    };

    public ColorTVAd(Context context){
        super(context);
    }

    @Override
	public void load() {
        // The listener is registered before the two loads so that their results reach it.
        ColorTvSdk.registerAdListener(mAdListener);
        ColorTvSdk.loadAd(AdPlacement.BETWEEN_LEVELS);
        ColorTvSdk.loadAd(AdPlacement.STAGE_OPEN);
	}

	@Override
	public void show(String placement) {
		ColorTvSdk.showAd(placement);
		// The view event is reported as soon as showAd returns, without waiting for any SDK
		// callback.
		AnalyticsManager.getInstance().reportEvent("VIEW_ADS", "TV", "COLOR_TV", 0L);
	}
	
	@Override
	public void destroy() {

	}

}
