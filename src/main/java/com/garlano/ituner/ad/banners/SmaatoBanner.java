/*
 * Wraps a Smaato BannerView that is configured from the publisher and adspace ids in the app
 * metadata. load() builds the view on its first call and then asks for a new banner
 * asynchronously. The result arrives in onReceiveAd, which passes success or error to
 * mManagerListener. getView() sizes the view for phone or tablet and logs an analytics event.
 * destroy() detaches and destroys the view.
 */
package com.garlano.ituner.ad.banners;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.itunerlib.R;
import com.smaato.soma.AdDimension;
import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.BannerView;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.bannerutilities.constant.BannerStatus;
import com.smaato.soma.exception.AdReceiveFailed;

public class SmaatoBanner extends BannerBase implements AdListenerInterface {
	/**
	 * Heights are in dp and are turned into pixels in getView.
	 */
	private static final int TABLET_BANNER_HEIGHT = 90;
	private static final int DEFAULT_BANNER_HEIGHT = 50;
	
	/**
	 * Zero here means the key is missing, because loadKeys uses 0 as the default, and load() then
	 * reports an error.
	 */
	private int mSmaatoPublisherId;
	private int mSmaatoBannerKey;
	/**
	 * Created lazily and reused across load() calls until an error or destroy() sets it to null.
	 */
	BannerView mBanner;

	protected SmaatoBanner(Activity activity, int width, int height, BannerListener listener) {
		super("smaato", activity, width, height, listener);
		loadKeys();
	}

	@Override
	public void load() {
		if (mSmaatoPublisherId == 0 || mSmaatoBannerKey == 0) {
			if (mManagerListener != null) {
				mManagerListener.onLoadError();
			}
			return;
		}

		if (mActivity == null) {
			return;
		}

		if (mBanner == null) {
			mBanner = new BannerView(mActivity);
			mBanner.addAdListener(this);
	
			mBanner.getAdSettings().setPublisherId(mSmaatoPublisherId);
			mBanner.getAdSettings().setAdspaceId(mSmaatoBannerKey);
			// Tablets ask for the leaderboard dimension; this matches the 90 dp height used in
			// getView.
			mBanner.getAdSettings().setAdDimension(MyApplication.getInstance().isTablet()? AdDimension.LEADERBOARD : AdDimension.DEFAULT);
		}

		mBanner.asyncLoadNewBanner();
	}

	@Override
	public View getView() {
		// Null comes back before the first load and after an error has cleared the view.
		if (mBanner == null) {
			return null;
		}
		
		// Add banner
		int height;
		// The dp height is scaled by the screen density, for example 90 dp at density 2.0 gives
		// 180 px and 50 dp at 1.5 gives 75 px.
		if (MyApplication.getInstance().isTablet()) {
			height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TABLET_BANNER_HEIGHT, mActivity.getResources().getDisplayMetrics());
		} else {
			height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_BANNER_HEIGHT, mActivity.getResources().getDisplayMetrics());
		}
		
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		mBanner.setLayoutParams(lp);

		// Report banner shown
		AnalyticsManager.getInstance().reportEvent("VIEW_ADS", "BANNER", "SMAATO", 0);
		return mBanner;
	}
    
	@Override
	public void destroy() {
		Log.e("wow", "facebook banner destroyed!");
		if (mBanner != null) {
			mBanner.removeAdListener(this);
			// The view is detached from its parent before being destroyed, so no layout still
			// holds it.
			if (mBanner.getParent() instanceof ViewGroup) {
				((ViewGroup) mBanner.getParent()).removeView(mBanner);
			}
			mBanner.destroy();
			// Cleared so that the next load() builds and configures a new view.
			mBanner = null;
		}
		super.destroy();
	}

	@Override
	public void onReceiveAd(AdDownloaderInterface downloader,	ReceivedBannerInterface banner) throws AdReceiveFailed {
		if (banner.getStatus() == BannerStatus.ERROR) {
			Log.e("wow", "Smaato banner error!");
			if (mManagerListener != null) {
				mManagerListener.onLoadError();
			}
			// After an error the view is dropped, so the next load() starts from a new BannerView.
			mBanner = null;
		}
		else {
			Log.e("wow", "Smaato banner fully loaded!");
			if (mManagerListener != null) {
				mManagerListener.onLoadSuccess();
			}
		}
	}

	@Override
	public void loadKeys() {
		Bundle bundle = MyApplication.getInstance().getMetadataBundle();
		if (bundle != null) {
			mSmaatoPublisherId = bundle.getInt(MyApplication.getInstance().getString(R.string.manifest_key_pub_smaato_banner_publisher_id), 0);
			mSmaatoBannerKey = bundle.getInt(MyApplication.getInstance().getString(R.string.manifest_key_pub_smaato_banner), 0);
		}
    }
}
