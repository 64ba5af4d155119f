/*
 * Requests a Tappx interstitial using the Tappx key from the app metadata, which is the same
 * manifest key the Tappx banner reads. load() gives the key and an AdListener to
 * TAPPXAdInterstitial.ConfigureAndShow. The listener passes loaded, failed and closed events to
 * mManagerListener. show() only logs an analytics event.
 */
package com.garlano.ituner.ad.interstitials;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.itunerlib.R;
import com.google.android.gms.ads.AdListener;
import com.tappx.TAPPXAdInterstitial;

public class TappxInterstitial extends InterstitialBase {

	private String mTappxKey;

	protected TappxInterstitial(Activity activity) {
		super("tappx", activity);
		loadKeys();
	}

	/**
	 * Each callback runs the AdListener base method first, logs the event, and then informs the
	 * manager.
	 */
	private AdListener mAdListener = new AdListener() {
	    @Override
	    public void onAdClosed() {
	        super.onAdClosed();
	        Log.e(this.getClass().getName(), "TAPPX ad interstitial dismissed");
	        if (mManagerListener != null) {
				mManagerListener.onDismiss();
			}
	    }

	    @Override
	    public void onAdFailedToLoad(int errorCode) {
	        super.onAdFailedToLoad(errorCode);
	        Log.e(this.getClass().getName(), "TAPPX ad interstitial error: "+ errorCode);
	        if (mManagerListener != null) {
				mManagerListener.onLoadError();
			}
	    }

	    @Override
	    public void onAdLoaded() {
	        super.onAdLoaded();
	        Log.e(this.getClass().getName(), "TAPPX ad interstitial loaded");
	        if (mManagerListener != null) {
				mManagerListener.onLoadSuccess();
			}
	    }
	};

	@Override
	public void load() {
		// A missing key reports onLoadError, but a null activity returns without any callback.
		if (mTappxKey == null || mTappxKey.isEmpty()) {
			if (mManagerListener != null) {
				mManagerListener.onLoadError();
			}
			return;
		}

		if (mActivity == null) {
			return;
		}

		// Load results come back only through mAdListener; nothing is kept from this call.
		TAPPXAdInterstitial.ConfigureAndShow(mActivity, mTappxKey, mAdListener);
	}
	
	@Override
	public void destroy() {
	}
	
	/**
	 * No display call happens here: the method logs the event and returns true.
	 */
	@Override
	public boolean show() {
		// Report interstitial shown
		AnalyticsManager.getInstance().reportEvent("VIEW_ADS", "INTERSTITIAL", "TAPPX", 0);
		return true;
	}

	@Override
	public void loadKeys() {
        Bundle bundle = MyApplication.getInstance().getMetadataBundle();
		if (bundle != null) {
			mTappxKey = bundle.getString(MyApplication.getInstance().getString(R.string.manifest_key_pub_tappx));
		}
    }
}
