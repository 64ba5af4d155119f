/*
 * Starts an AdMob native express ad request and hands back the view through NativeAdListener. load
 * chooses a request with or without personalization and adds keywords from the running
 * MediaService. It sizes the view from integer resources and passes the same view to the listener
 * on success or failure. load attaches the view to no layout.
 */
package com.garlano.ituner.ad.natives;

import android.content.Context;
import android.os.Bundle;

import com.garlano.ituner.ad.AdConsentUtils;
import com.garlano.ituner.analytics.NewFirebaseAnalyticsManager;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.itunerlib.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.List;

public class ExpressNativeAd extends AdListener {

    public static void load(Context context, NativeAdListener listener) {

        // A null context returns without any callback.
        if (context == null) {
            return;
        }

        AdRequest.Builder builder;
        // With personalization disabled, only "npa"="1" is sent. Otherwise gender ("female" → 2,
        // else 1) and birthday from LoginUtils are added.
        if (AdConsentUtils.personalizedAdsDisabled(context)) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            builder = new AdRequest.Builder()
                    .addTestDevice("9709E4D4FC0AB5B3F83E44D745038A48")
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras);
        } else {
            builder = new AdRequest.Builder()
                    .addTestDevice("9709E4D4FC0AB5B3F83E44D745038A48")
                    .setGender(LoginUtils.getUserGender().equals("female") ? 2 : 1)
                    .setBirthday(LoginUtils.getBirthday());
        }

        // Add keyword targeting
        if (MediaService.sService != null) {
            // Keywords are added only while the service instance exists; a null list is skipped.
            List<String> adKeywords = MediaService.sService.getAdKeywords();
            if (adKeywords != null) {
                for (String keyword : adKeywords) {
                    builder.addKeyword(keyword);
                }
            }
        }
        // AdSize takes these values in density-independent pixels.
        final int width = context.getResources().getInteger(R.integer.native_ad_width);
        final int height = context.getResources().getInteger(R.integer.native_ad_height);
        final NativeExpressAdView admobNativeAd = new NativeExpressAdView(context);
        admobNativeAd.setAdUnitId("<ADMOB_NATIVE_EXPRESS_AD_UNIT_ID>");
        admobNativeAd.setAdSize(new AdSize(width, height));
        admobNativeAd.setAdListener(new AdListener() {
            @Override
            public final void onAdClicked() {
                NewFirebaseAnalyticsManager.getInstance().registerAddClickEvent(2);
            }

            @Override
            public final void onAdFailedToLoad(int error) {
                // Both callbacks pass the same view, so the listener can attach or discard it.
                if (listener != null) {
                    listener.onNativeAdFailedToLoad(admobNativeAd);
                }
            }

            @Override
            public final void onAdLoaded() {
                if (listener != null) {
                    listener.onNativeAdLoaded(admobNativeAd);
                }
            }
        });

        admobNativeAd.loadAd(builder.build());
    }

    public interface NativeAdListener {
        void onNativeAdLoaded(NativeExpressAdView nativeExpressAdView);
        void onNativeAdFailedToLoad(NativeExpressAdView nativeExpressAdView);
    }
}
