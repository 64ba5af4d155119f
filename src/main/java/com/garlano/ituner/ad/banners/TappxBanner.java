package com.garlano.ituner.ad.banners;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.IManagerListener;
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

	protected TappxBanner(Activity activity, ViewGroup container, IManagerListener listener) {
		super("tappx", activity, container, listener);
	}
	
	private AdListener mAdListener = new AdListener() {
	    @Override
	    public void onAdLoaded() {
	    	Log.e(this.getClass().getName(), "TAPPX banner loaded"); 
	    	if (mManagerListener != null) {
	    		mManagerListener.onSuccess();
	    	}
	    }

	    @Override
	    public void onAdFailedToLoad(int errorCode) {
	    	Log.e(this.getClass().getName(), "TAPPX ad banner error: "+ errorCode);
	    	if (mManagerListener != null) {
	    		mManagerListener.onError();
	    	}
	    }
	};

	@Override
	public void load() {
		if (mTappxKey == null || mTappxKey.isEmpty()) {
			if (mManagerListener != null) {
				mManagerListener.onError();
			}
			return;
		}

		if (mActivity == null || mContainer == null) {
			return;
		}

		// The previous view, null the first time, is handed in and replaced by the returned one.
		// The container is passed by its view id, not as an object.
		mBannerView = TAPPXAdBanner.ConfigureAndShowInLinearLayout(mActivity, mContainer.getId(), mBannerView, mTappxKey, 0, false, mAdListener);
	}
	
	@Override
	public void destroy() {
		// Nulling the view afterwards makes show() do nothing until a new load() produces one.
		super.destroy();
        if (mBannerView != null) {
        	mBannerView.destroy();
            mBannerView = null;
        }
	}
	
	@Override
	public void show() {
		// Nothing is added before a load has produced a view.
		if (mContainer == null || mBannerView == null) {
			return;
		}
		
		clearContainer();
		mContainer.addView(mBannerView);
		
		// Report banner shown
		AnalyticsManager.getInstance().reportEvent("VIEW_ADS", "BANNER", "TAPPX", 0);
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
