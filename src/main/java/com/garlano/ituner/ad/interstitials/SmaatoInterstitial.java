/*
 * Loads a Smaato interstitial configured with ids from the app metadata and a user gender setting.
 * The Interstitial object is built on the first load() and reused after that. asyncLoadNewBanner()
 * starts each request. The SDK callbacks map ready to onLoadSuccess, failure to onLoadError and
 * closing to onDismiss. The landing-page and will-show events are only logged. show() displays the
 * ad and logs an analytics event.
 */
package com.garlano.ituner.ad.interstitials;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.itunerlib.R;
import com.smaato.soma.internal.requests.settings.UserSettings;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;

public class SmaatoInterstitial extends InterstitialBase implements InterstitialAdListener {
	/**
	 * Bundle.getInt returns 0 for a missing key, and load() treats 0 as not configured.
	 */
	private int mSmaatoPublisherId;
	private int mSmaatoInterstitialKey;
	/**
	 * Created lazily and never cleared, because destroy() does nothing.
	 */
	Interstitial mInterstitialAd;

	protected SmaatoInterstitial(Activity activity) {
		super("smaato", activity);
		loadKeys();
	}

	@Override
	public void load() {
		if (mSmaatoPublisherId == 0 || mSmaatoInterstitialKey == 0) {
			if (mManagerListener != null) {
				mManagerListener.onLoadError();
			}
			return;
		}
		
		if (mActivity == null) {
			return;
		}
		
		// Listener, ids and user settings are applied only once, when the object is first built.
		if (mInterstitialAd == null) {
			mInterstitialAd = new Interstitial(mActivity);
			mInterstitialAd.setInterstitialAdListener(this);
			mInterstitialAd.getAdSettings().setPublisherId(mSmaatoPublisherId);
			mInterstitialAd.getAdSettings().setAdspaceId(mSmaatoInterstitialKey);

			UserSettings userSettings = mInterstitialAd.getUserSettings();
			// The string "male" maps to MALE, and any other value maps to FEMALE.
			userSettings.setUserGender(LoginUtils.getUserGender().equals("male") ? UserSettings.Gender.MALE : UserSettings.Gender.FEMALE);
		}

		mInterstitialAd.asyncLoadNewBanner();
	}
	
	@Override
	public void destroy() {
	}

	@Override
	public void onFailedToLoadAd() {
		Log.e("wow", "smaato interstitial failed to load");
		if (mManagerListener != null) {
			mManagerListener.onLoadError();
		}
	}

	@Override
	public void onReadyToShow() {
		Log.e("wow", "smaato interstitial ready to show");
		if (mManagerListener != null) {
			mManagerListener.onLoadSuccess();
		}
	}

	/**
	 * The dismissal is reported when the SDK says the ad will close.
	 */
	@Override
	public void onWillClose() {
		if (mManagerListener != null) {
			mManagerListener.onDismiss();
		}
	}

	@Override
	public void onWillOpenLandingPage() {
		Log.e("wow", "smaato interstitial will landing page");
	}

	@Override
	public void onWillShow() {
		Log.e("wow", "smaato interstitial will show");
	}
	
	/**
	 * Shows the loaded interstitial, logs the analytics event and always returns true.
	 */
	@Override
	public boolean show() {
		// Show the interstitial and report it shown
		mInterstitialAd.show();
		AnalyticsManager.getInstance().reportEvent("VIEW_ADS", "INTERSTITIAL", "SMAATO", 0);
		return true;
	}

	@Override
	public void loadKeys() {
		Bundle bundle = MyApplication.getInstance().getMetadataBundle();
		if (bundle != null) {
			mSmaatoPublisherId = bundle.getInt(MyApplication.getInstance().getString(R.string.manifest_key_pub_smaato_interstitial_publisher_id));
			mSmaatoInterstitialKey = bundle.getInt(MyApplication.getInstance().getString(R.string.manifest_key_pub_smaato_interstitial));
		}
    }
}
