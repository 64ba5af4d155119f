/*
 * Drives a full-screen Flurry interstitial through the first child of the activity's decor view.
 * load() registers this object with FlurryAdsManager and then fetches the ad. The spaceDid*
 * callbacks report load success or failure, and onAdClosed reports dismissal, all to
 * mManagerListener. show() displays the ad into the same container and logs an analytics event.
 * destroy() unregisters the object and removes the ad.
 */
package com.garlano.ituner.ad.interstitials;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.FlurryAdsManager;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.itunerlib.R;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAds;

public class FlurryInterstitial extends InterstitialBase {

	/**
	 * Taken once in the constructor, which needs mActivity set by the super call and a window with
	 * a decor view.
	 */
	private ViewGroup mContainer;
	private String mFlurryInterstitialName;

	protected FlurryInterstitial(Activity activity) {
		super("flurry", activity);
		mContainer = (ViewGroup) ((ViewGroup) mActivity.getWindow().getDecorView()).getChildAt(0);
		loadKeys();
	}

	@Override
	public void load() {
		// A missing name reports onLoadError, so the listener
		// receives a callback.
		if (mFlurryInterstitialName == null || mFlurryInterstitialName.isEmpty() || mActivity == null) {
			if (mManagerListener != null) {
				mManagerListener.onLoadError();
			}
			return;
		}
		
		// Registered before the fetch, so the space name points to this object in
		// FlurryAdsManager.
		FlurryAdsManager.getInstance().registerFlurryAd(mFlurryInterstitialName, this);
		FlurryAds.fetchAd(mActivity, mFlurryInterstitialName, mContainer,	FlurryAdSize.FULLSCREEN);
	}
	
	@Override
	public boolean show() {
		// The ad is displayed into the container it was fetched into. The method returns true in
		// every case.
		FlurryAds.displayAd(mActivity, mFlurryInterstitialName, mContainer);
		
		// Report interstitial shown
		AnalyticsManager.getInstance().reportEvent("VIEW_ADS", "INTERSTITIAL", "FLURRY", 0);
		return true;
	}
	
	/**
	 * A closed ad is reported as onDismiss, not as a load result.
	 */
	public void onAdClosed(String spaceName) {
		Log.e(this.getClass().getName(), "Flurry ad interstitial dismissed: "+ spaceName);
		if (mManagerListener != null) {
			mManagerListener.onDismiss();
		}
	}
	
	public void spaceDidFailToReceiveAd(String spaceName) {
		Log.e(this.getClass().getName(), "Flurry ad interstitial error: "+ spaceName);
		if (mManagerListener != null) {
			mManagerListener.onLoadError();
		}
	}

	public void spaceDidReceiveAd(String spaceName) {
		Log.e(this.getClass().getName(), "Flurry ad interstitial loaded: "+ spaceName);
		if (mManagerListener != null) {
			mManagerListener.onLoadSuccess();
		}
	}

	@Override
	public void destroy() {
		// The space is unregistered first, and then its ad is removed from the container.
		FlurryAdsManager.getInstance().unregisterFlurryAd(mFlurryInterstitialName);
		FlurryAds.removeAd(mActivity, mFlurryInterstitialName, mContainer);
	}

	@Override
	public void loadKeys() {
		Bundle bundle = MyApplication.getInstance().getMetadataBundle();
		if (bundle != null) {
			mFlurryInterstitialName = bundle.getString(MyApplication.getInstance().getString(R.string.manifest_key_pub_flurry_interstitial));
		}    
    }
}
