/*
 * AdMob banner for the BannerBase framework. The constructor looks up the ad unit id: a string
 * resource names an entry in the app metadata bundle. Each load builds a new AdView, sized by
 * tablet orientation and width, and a request whose extras depend on ad consent and media
 * keywords. Load success and failure go to the manager listener.
 */
package com.garlano.ituner.ad.banners;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.AdConsentUtils;
import com.garlano.ituner.analytics.NewFirebaseAnalyticsManager;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.ituner.utils.Utils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class AdMobBanner extends BannerBase {
    /**
     * Stays null when the metadata bundle or its entry is missing, and load then reports an error.
     */
    private String mAdMobBannerKey;
    /**
     * Resource id of the metadata entry name, so each instance can read a different ad unit id.
     */
    private final int mKeyStringId;
    private AdView mBannerView;
    /**
     * Shared by every AdView this instance creates, so results from any load reach the current
     * manager listener.
     */
    private final AdListener mAdListener = new AdListener() {

        @Override
        public void onAdClicked() {
            NewFirebaseAnalyticsManager.getInstance().registerAddClickEvent(1);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            if (mManagerListener != null) {
                mManagerListener.onLoadError();
            }
        }

        @Override
        public void onAdLoaded() {
            if (mManagerListener != null) {
                mManagerListener.onLoadSuccess();
            }
        }
    };

    /**
     * The key is read once here; later metadata changes need an explicit loadKeys call.
     */
    protected AdMobBanner(String managerId, Activity activity, int width, int height, BannerListener bannerListener, int keyStringId) {
        super(managerId, activity, width, height, bannerListener);
        mKeyStringId = keyStringId;
        loadKeys();
    }

    /**
     * The AdView is destroyed in a task posted to the main looper, so callers may run on any
     * thread, and getView can still return the old view until that task runs.
     */
    @Override
    public void destroy() {
        super.destroy();

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (mBannerView != null) {
                    mBannerView.destroy();
                    mBannerView = null;
                }
            }
        });
    }

    @Override
    public View getView() {
        return mBannerView;
    }

    @Override
    public void load() {
        AdSize adSize;
        // Only landscape tablets choose between fixed sizes: mWidth in pixels is converted to dp
        // and compared with the leaderboard width of 728 dp. For example, 600 dp gets BANNER and
        // 800 dp gets LEADERBOARD; every other device uses SMART_BANNER.
        if (MyApplication.getInstance().isTablet() && MyApplication.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int widthDp = Utils.pxToDp(MyApplication.getInstance().getApplicationContext(), mWidth);
            int leaderboardWidthDp = AdSize.LEADERBOARD.getWidth();

            if (widthDp < leaderboardWidthDp) {
                adSize = AdSize.BANNER;
            } else {
                adSize = AdSize.LEADERBOARD;
            }
        } else {
            adSize = AdSize.SMART_BANNER;
        }

        // A missing key is reported as a load error before any view is created.
        if (mAdMobBannerKey == null || mAdMobBannerKey.isEmpty()) {
            if (mManagerListener != null) {
                mManagerListener.onLoadError();
            }
            return;
        }

        // Without an activity the method returns without telling the listener.
        if (mActivity == null) {
            return;
        }

        // Each load replaces the previous AdView, so getView returns a new instance after every
        // load.
        if (mBannerView != null) {
            mBannerView.destroy();
            mBannerView = null;
        }

        mBannerView = new AdView(mActivity);
        mBannerView.setAdListener(mAdListener);
        mBannerView.setAdUnitId(mAdMobBannerKey);
        mBannerView.setAdSize(adSize);

        AdRequest.Builder adRequestBuilder;
        // When personalized ads are disabled, the npa=1 extra asks AdMob for non-personalized ads.
        // Otherwise the request carries the gender and birthday from LoginUtils, and any gender
        // other than "female" maps to male.
        if (AdConsentUtils.personalizedAdsDisabled(mActivity)) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            adRequestBuilder = new AdRequest.Builder()
                    .addTestDevice("9709E4D4FC0AB5B3F83E44D745038A48")
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras);
        } else {
            adRequestBuilder = new AdRequest.Builder()
                    .addTestDevice("9709E4D4FC0AB5B3F83E44D745038A48")
                    .setGender(
                            LoginUtils.getUserGender().equals("female") ?
                                    AdRequest.GENDER_FEMALE : AdRequest.GENDER_MALE
                    ).setBirthday(
                            LoginUtils.getBirthday()
                    );
        }

        // Keywords come from the running media service; when the service is absent the request has
        // none.
        List<String> keywords = null;
        if (MediaService.sService != null) {
            keywords = MediaService.sService.getAdKeywords();
        }
        if (keywords != null) {
            for (String keyword : keywords) {
                adRequestBuilder.addKeyword(keyword);
            }
        }

        if (mBannerView != null) {
            mBannerView.loadAd(adRequestBuilder.build());
        }
    }

    @Override
    public void loadKeys() {
        Bundle keys = MyApplication.getInstance().getMetadataBundle();
        if (keys != null) {
            String adKey = MyApplication.getInstance().getString(mKeyStringId);
            mAdMobBannerKey = keys.getString(adKey);
        }
    }
}
