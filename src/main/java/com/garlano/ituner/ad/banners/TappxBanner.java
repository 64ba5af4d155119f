package com.garlano.ituner.ad.banners;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.itunerlib.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.tappx.TAPPXAdBanner;

/**
 * Tappx banner. The SDK returns a PublisherAdView, which is kept between loads and passed back
 * into the next configure call.
 */
public class TappxBanner extends BannerBase {

	private String mTappxKey;
    private PublisherAdView mBannerView;

	protected TappxBanner(Activity activity, int width, int height, BannerListener listener) {
		super("tappx", activity, width, height, listener);
		loadKeys();
	}
	
	private AdListener mAdListener = new AdListener() {
	    @Override
	    public void onAdLoaded() {
	    	Log.e(this.getClass().getName(), "TAPPX banner loaded"); 
	    	if (mManagerListener != null) {
	    		mManagerListener.onLoadSuccess();
	    	}
	    }

	    @Override
	    public void onAdFailedToLoad(int errorCode) {
	    	Log.e(this.getClass().getName(), "TAPPX ad banner error: "+ errorCode);
	    	if (mManagerListener != null) {
	    		mManagerListener.onLoadError();
	    	}
	    }
	};

	@Override
	public void load() {
		if (mTappxKey == null || mTappxKey.isEmpty()) {
			if (mManagerListener != null) {
				mManagerListener.onLoadError();
			}
			return;
		}

		if (mActivity == null) {
			return;
		}

		// The previous view, null the first time, is handed in and replaced by the returned one.
		// The wrapper puts it in its container (getView), so no layout id is passed.
		mBannerView = TAPPXAdBanner.ConfigureAndShowInLinearLayout(mActivity, View.NO_ID, mBannerView, mTappxKey, 0, false, mAdListener);
	}
	
	@Override
	public void destroy() {
		// Nulling the view afterwards leaves getView() empty until a new load() produces one.
		super.destroy();
        if (mBannerView != null) {
        	mBannerView.destroy();
            mBannerView = null;
        }
	}
	
	@Override
	public View getView() {
		// Report banner shown
		AnalyticsManager.getInstance().reportEvent("VIEW_ADS", "BANNER", "TAPPX", 0);
		return mBannerView;
	}

	@Override
	public void loadKeys() {
        Bundle bundle = MyApplication.getInstance().getMetadataBundle();
		if (bundle != null) {
			// Reads the same metadata key as TappxInterstitial.
			mTappxKey = bundle.getString(MyApplication.getInstance().getString(R.string.manifest_key_pub_tappx));
		}
    }
}
