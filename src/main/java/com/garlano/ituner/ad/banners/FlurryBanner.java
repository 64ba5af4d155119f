/*
 * Loads and shows a Flurry banner inside a FrameLayout that this object creates and owns. The
 * constructor reads the space name from the app metadata. load() registers this banner with
 * FlurryAdsManager and then fetches an ad into the container. spaceDidReceiveAd and
 * spaceDidFailToReceiveAd pass the result to mManagerListener. getView() displays the fetched ad
 * into the same container and logs an analytics event. destroy() unregisters the banner and
 * removes the ad.
 */
package com.garlano.ituner.ad.banners;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.FlurryAdsManager;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.itunerlib.R;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAds;

public class FlurryBanner extends BannerBase {

	/**
	 * Read by loadKeys from the metadata bundle; stays null when the bundle is missing.
	 */
	private String mFlurryBannerName;
	/**
	 * Fetch, display and removal all target this container, and getView returns it.
	 */
	private ViewGroup mContainer;

	protected FlurryBanner(Activity activity, int width, int height, BannerListener listener) {
		super("flurry", activity, width, height, listener);
		mContainer = new FrameLayout(activity);
		loadKeys();
	}

	@Override
	public void load() {
		// A missing name gives an onLoadError callback, but a null activity returns without any
		// callback.
		if (mFlurryBannerName == null || mFlurryBannerName.isEmpty()) {
			if (mManagerListener != null) {
				mManagerListener.onLoadError();
			}
			return;
		}

		if (mActivity == null || mContainer == null) {
			return;
		}
		
		// Cleared so that a view from an earlier fetch does not stay under the new one.
		mContainer.removeAllViews();

		// Registration comes before the fetch, tying this space name to this banner in
		// FlurryAdsManager.
		FlurryAdsManager.getInstance().registerFlurryAd(mFlurryBannerName, this);
		FlurryAds.fetchAd(mActivity, mFlurryBannerName,	mContainer, FlurryAdSize.BANNER_TOP);
	}
	
	@Override
	public void destroy() {
		FlurryAdsManager.getInstance().unregisterFlurryAd(mFlurryBannerName);
		FlurryAds.removeAd(mActivity, mFlurryBannerName, mContainer);
		super.destroy();
	}
	
	@Override
	public View getView() {
		// Old children are cleared each time, so repeated getView calls do not stack ad views.
		mContainer.removeAllViews();
		FlurryAds.displayAd(mActivity, mFlurryBannerName, mContainer);

		// Report banner shown
		AnalyticsManager.getInstance().reportEvent("VIEW_ADS", "BANNER", "FLURRY", 0);
		return mContainer;
	}

	public void spaceDidFailToReceiveAd(String spaceName) {
		Log.e(this.getClass().getName(), "Flurry ad error: "+ spaceName);
		if (mManagerListener != null) {
			mManagerListener.onLoadError();
		}
	}

	public void spaceDidReceiveAd(String spaceName) {
		Log.e(this.getClass().getName(), "Flurry banner loaded");
		if (mManagerListener != null) {
			mManagerListener.onLoadSuccess();
		}
	}
	
	@Override
	public void loadKeys() {
		Bundle bundle = MyApplication.getInstance().getMetadataBundle();
		if (bundle != null) {
			mFlurryBannerName = bundle.getString(MyApplication.getInstance().getString(R.string.manifest_key_pub_flurry_banner));
		}
    }
}
