/*
 * A FrameLayout that shows one native ad and sizes itself from one dimension times a ratio.
 * startLoading first posts an in-house placeholder to the main thread through
 * populateWithRandomInHouse. It then starts an AdMob AdLoader, whose loaded callback replaces the
 * placeholder with the network ad through fillAdd. Both paths inflate mViewResource, bind
 * whichever child views that layout has, and replace all children, so the later one to run is what
 * shows. mIsLoading and mDidLoadSuccessfully track the request for canReload, and mNativeAd and
 * videoController are kept so destroy can release them.
 */
package com.garlano.ituner.ad.natives;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garlano.ituner.ad.AdConsentUtils;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.analytics.NewFirebaseAnalyticsManager;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.itunerlib.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.mediation.inmobi.InMobiAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.mobfox.adapter.MobFoxAdapter;
import com.squareup.picasso.Picasso;

import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class AdvancedNativeAd extends FrameLayout {

    private static final String TAG = "AdvancedNativeAd";
    public static final int DIMENSION_WIDTH = 0;
    public static final int DIMENSION_HEIGHT = 1;
    public static final float DEFAULT_RATIO = 1.0f;
    /**
     * Masking with Long.MAX_VALUE clears the sign bit, so the id lies in 0..Long.MAX_VALUE.
     * hashCode is derived from it, which gives each instance a fixed hash that does not depend on
     * its views.
     */
    private final long mAdId = UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE;
    private UnifiedNativeAdView unifiedNativeAdView;
    private UnifiedNativeAd mNativeAd;
    /**
     * Layout inflated by both fill paths. Its root must be a UnifiedNativeAdView, and it must
     * contain loading_overlay, because both paths call setVisibility on that view without a null
     * check.
     */
    private int mViewResource = R.layout.native_ad;
    private boolean mIsLoading = false;
    private boolean mDidLoadSuccessfully = false;
    /**
     * init overwrites this with the attribute value, whose default is DIMENSION_WIDTH. An instance
     * without the attribute therefore derives its height from its width.
     */
    private int mDimensionToUse = DIMENSION_HEIGHT;
    private float mRatio = DEFAULT_RATIO;
    /**
     * Every constructor sets this to true, and only setListMode clears it. When false, onMeasure
     * skips ratio sizing and fillAdd shows either the icon or the media view.
     */
    private boolean normalMode;
    private VideoController videoController;
    private boolean mTablet;

    public AdvancedNativeAd(Context context) {
        super(context);
        init(context, null);
        // Set after init, because init reads only the sizing attributes.
        normalMode = true;
    }

    public AdvancedNativeAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        normalMode = true;
    }

    public AdvancedNativeAd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
        normalMode = true;
    }

    public AdvancedNativeAd(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
        normalMode = true;
    }

    /**
     * Inflates a fresh ad view and binds each asset to the child views the layout provides,
     * skipping any missing id. It registers those views with the UnifiedNativeAdView so the SDK
     * tracks clicks and impressions on them, then swaps the result in as the only child. It is
     * called from the AdLoader loaded callback.
     */
    private void fillAdd(UnifiedNativeAd nativeAd) {
        MediaView mediaView;
        TextView headlineView;
        TextView bodyView;
        TextView priceView;
        TextView advertiserView;
        ImageView iconView;
        RatingBar starRatingBar;
        View ctaView;

        final LayoutInflater li = LayoutInflater.from(getContext());
        // Not attached here: the view is added with addView only after the old children are
        // removed.
        unifiedNativeAdView = (UnifiedNativeAdView) li.inflate(mViewResource, this, false);
        headlineView = unifiedNativeAdView.findViewById(R.id.appinstall_headline);
        bodyView = unifiedNativeAdView.findViewById(R.id.appinstall_body);
        advertiserView = unifiedNativeAdView.findViewById(R.id.appinstall_advertiser);
        priceView = unifiedNativeAdView.findViewById(R.id.appinstall_price);
        ctaView = unifiedNativeAdView.findViewById(R.id.appinstall_call_to_action);
        iconView = unifiedNativeAdView.findViewById(R.id.appinstall_app_icon);
        starRatingBar = unifiedNativeAdView.findViewById(R.id.appinstall_stars);
        mediaView = unifiedNativeAdView.findViewById(R.id.mediaView);

        if (headlineView != null) {
            unifiedNativeAdView.setHeadlineView(headlineView);
            headlineView.setText(nativeAd.getHeadline());
        }
        if (bodyView != null) {
            unifiedNativeAdView.setBodyView(bodyView);
            bodyView.setText(nativeAd.getBody());
        }
        if (priceView != null) {
            unifiedNativeAdView.setPriceView(priceView);
            priceView.setText(nativeAd.getPrice());
            // Null or empty prices hide the view. setText has already run, so the text is empty
            // either way.
            if (nativeAd.getPrice() == null || nativeAd.getPrice().length() == 0) {
                priceView.setVisibility(View.GONE);
            }
        }
        if (ctaView != null) {
            unifiedNativeAdView.setCallToActionView(ctaView);
            // Only a Button receives the call-to-action text; a view of another type is still
            // registered as the click target.
            if ((ctaView instanceof Button)) ((Button) ctaView).setText(nativeAd.getCallToAction());
        }
        if (iconView != null) {
            unifiedNativeAdView.setIconView(iconView);
            // Clearing first keeps an earlier icon from showing when this ad has none.
            iconView.setImageResource(0);
            // A ready drawable is preferred; Picasso fetches from the URI only when there is no
            // drawable.
            if (nativeAd.getIcon() != null && nativeAd.getIcon().getDrawable() != null) {
                iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
            } else if (nativeAd.getIcon() != null && nativeAd.getIcon().getUri() != null) {
                Picasso.with(getContext()).load(nativeAd.getIcon().getUri()).into(iconView);
            }
        }
        // The rating view is registered only when the ad carries a rating; otherwise it keeps the
        // visibility the layout gives it.
        if (starRatingBar != null && nativeAd.getStarRating() != null) {
            unifiedNativeAdView.setStarRatingView(starRatingBar);
            starRatingBar.setRating(nativeAd.getStarRating().floatValue());
            starRatingBar.setVisibility(View.VISIBLE);
        }
        if (advertiserView != null) {
            // The advertiser view is hidden and never registered.
            advertiserView.setVisibility(GONE);
        }
        if (mediaView != null) {
            unifiedNativeAdView.setMediaView(mediaView);
            videoController = nativeAd.getVideoController();

            // In list mode exactly one of icon and media is shown: video hides the icon, and no
            // video shows the icon and hides the media. In normal mode both keep the layout's
            // visibility. Video starts at once through play().
            if (videoController.hasVideoContent()) {
                if (!normalMode) {
                    if (iconView != null) iconView.setVisibility(GONE);
                    if (mediaView != null) mediaView.setVisibility(VISIBLE);
                }

                videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
                videoController.play();
            } else {
                if (!normalMode) {
                    if (iconView != null) iconView.setVisibility(VISIBLE);
                    if (mediaView != null) mediaView.setVisibility(GONE);
                }
            }
        }
        // Called after every asset view is registered, so the SDK sees the complete set.
        unifiedNativeAdView.setNativeAd(nativeAd);

        final View loading = unifiedNativeAdView.findViewById(R.id.loading_overlay);
        loading.setVisibility(View.GONE);
        removeAllViews();
        addView(unifiedNativeAdView);
        // The previous ad is destroyed only when it is a different object, so filling again with
        // the same ad does not destroy the ad being shown.
        if (mNativeAd != null && mNativeAd != nativeAd) {
            mNativeAd.destroy();
        }
        mNativeAd = nativeAd;
        // Triggers onMeasure, so the ratio sizing is applied to the new child.
        requestLayout();
    }

    private void init(final Context context,
                      final AttributeSet attrs) {
        // Reads the SquareView attributes. With attrs null the defaults apply: width as the source
        // dimension and a ratio of 1.0.
        final TypedArray typedAarray = context.obtainStyledAttributes(attrs, R.styleable.SquareView);
        mDimensionToUse = typedAarray.getInt(R.styleable.SquareView_dimension_to_use, DIMENSION_WIDTH);
        mRatio = typedAarray.getFloat(R.styleable.SquareView_dimension_ratio, DEFAULT_RATIO);
        typedAarray.recycle();
    }

    public boolean canReload() {
        // True only when no request is in flight and none has succeeded. After a failure both
        // flags are false, so it becomes true again.
        return !mIsLoading && !mDidLoadSuccessfully;
    }

    /**
     * Pauses video, removes children, and destroys both the ad view and the current ad. Each step
     * is null-checked, and mNativeAd is cleared so a later fillAdd cannot destroy it a second
     * time.
     */
    public void destroy() {
        if (videoController != null) {
            videoController.pause();
        }
        videoController = null;

        removeAllViews();
        if (unifiedNativeAdView != null) {
            unifiedNativeAdView.destroy();
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    @Override
    public int hashCode() {
        return Long.valueOf(mAdId).hashCode();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // List mode uses the parent's measure specs unchanged.
        if (!normalMode) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // The cast requires the parent to supply MarginLayoutParams.
        final ViewGroup.MarginLayoutParams marginLayoutParams = ((ViewGroup.MarginLayoutParams) getLayoutParams());
        if (mDimensionToUse == DIMENSION_HEIGHT) {
            final int height = View.MeasureSpec.getSize(heightMeasureSpec);
            // Example: ratio 0.5, height 1000, top and bottom margins 20 each. (1/0.5)-1 = 1, so
            // width = 0.5*(1000-40) = 480. For ratios of 1 or more the max term is 0, so margins
            // are ignored: ratio 2 and height 300 give 600.
            final int calculatedWidth = (int) (mRatio * (height -
                    Math.max(0f, (1f / mRatio) - 1f) * (marginLayoutParams.topMargin + marginLayoutParams.bottomMargin)));
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(calculatedWidth, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            final int width = View.MeasureSpec.getSize(widthMeasureSpec);
            final int calculatedHeight = (int) (mRatio * (width -
                    Math.max(0f, (1f / mRatio) - 1f) * (marginLayoutParams.leftMargin + marginLayoutParams.rightMargin)));
            // The height gets an extra tenth by integer division. Example: width 600, ratio 0.5,
            // no margins gives 300, plus 30, for 330 exactly.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(calculatedHeight + (calculatedHeight / 10), MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Posting to the main looper lets this be called from any thread. It builds a placeholder from
     * a randomly picked InHouseNative. setNativeAd is never called for it, so the SDK does not
     * track it. The rating is fixed at 4.5, and the price view is registered but keeps the
     * layout's text.
     */
    public void populateWithRandomInHouse() {
        final Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                LayoutInflater li = LayoutInflater.from(getContext());
                unifiedNativeAdView = (UnifiedNativeAdView) li.inflate(mViewResource, AdvancedNativeAd.this, false);
                TextView headlineView = unifiedNativeAdView.findViewById(R.id.appinstall_headline);
                TextView bodyView = unifiedNativeAdView.findViewById(R.id.appinstall_body);
                TextView advertiserView = unifiedNativeAdView.findViewById(R.id.appinstall_advertiser);
                TextView priceView = unifiedNativeAdView.findViewById(R.id.appinstall_price);
                View ctaView = unifiedNativeAdView.findViewById(R.id.appinstall_call_to_action);
                ImageView iconView = unifiedNativeAdView.findViewById(R.id.appinstall_app_icon);
                RatingBar starRatingBar = unifiedNativeAdView.findViewById(R.id.appinstall_stars);
                unifiedNativeAdView.findViewById(R.id.mediaView);

                final InHouseNative nativeAd = InHouseNative.getRandomInHouseNative();
                if (headlineView != null) {
                    headlineView.setText(nativeAd.mName);
                    unifiedNativeAdView.setHeadlineView(headlineView);
                }
                if (bodyView != null) {
                    bodyView.setText(nativeAd.mDescription);
                    unifiedNativeAdView.setBodyView(bodyView);
                }
                if (priceView != null) {
                    unifiedNativeAdView.setPriceView(priceView);
                }
                if (ctaView != null) {
                    unifiedNativeAdView.setCallToActionView(ctaView);
                    ctaView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // A failure to start an activity, such as no handler for the URL,
                                // is swallowed.
                                intent.setData(Uri.parse(nativeAd.mUrl));
                                getContext().startActivity(intent);
                            } catch (Exception e) {
                                // ignore, e.g. no activity found to handle the intent
                            }
                        }
                    });
                }
                if (iconView != null) {
                    unifiedNativeAdView.setIconView(iconView);
                    iconView.setImageResource(0);
                    // Picasso loads the drawable resource id into the icon.
                    Picasso.with(getContext()).load(nativeAd.mIconRes).into(iconView);
                }
                if (starRatingBar != null) {
                    unifiedNativeAdView.setStarRatingView(starRatingBar);
                    starRatingBar.setRating(4.5f);
                    starRatingBar.setVisibility(View.VISIBLE);
                }
                if (advertiserView != null) {
                    advertiserView.setVisibility(GONE);
                }

                final View loading = unifiedNativeAdView.findViewById(R.id.loading_overlay);
                loading.setVisibility(View.GONE);
                // Replaces any current children. mNativeAd is not touched, so an ad loaded earlier
                // is still held until destroy or the next fillAdd.
                removeAllViews();
                addView(unifiedNativeAdView);
                requestLayout();
            }
        });
    }

    public void setDimensionToUse(int dimensionToUse) {
        // onMeasure treats any value other than DIMENSION_HEIGHT as width. The setters here do not
        // call requestLayout, so a change applies at the next measure.
        mDimensionToUse = dimensionToUse;
    }

    /**
     * Must be called before fillAdd for the icon or media toggling to happen.
     */
    public void setListMode() {
        normalMode = false;
    }

    public void setRatio(float ratio) {
        // Used as a divisor in onMeasure through 1/mRatio.
        mRatio = ratio;
    }

    public void setResource(int res) {
        mViewResource = res;
    }

    /**
     * Order matters: the placeholder is posted first, the loader is built, and mIsLoading is set
     * just before loadAd. The network ad is displayed only when listener is non-null, because
     * fillAdd runs inside that check.
     */
    public void startLoading(final Listener listener) {
        if (getContext() == null) {
            Log.e(TAG, "context and parent view must not be null!");
            return;
        }

        // Show an in-house ad until the network ad has loaded
        populateWithRandomInHouse();

        // Video ads start with sound.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        AdLoader adLoader = new AdLoader.Builder(getContext(), "<ADMOB_NATIVE_ADVANCED_AD_UNIT_ID>")
                .withNativeAdOptions(nativeAdOptions)

                // native ads
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        Log.e(TAG, "onAdLoaded");
                        mIsLoading = false;
                        // The flags change before the listener runs, so canReload already returns
                        // false inside onAdLoaded.
                        mDidLoadSuccessfully = true;

                        if (listener != null) {
                            listener.onAdLoaded();

                            fillAdd(nativeAd);
                        }
                    }
                })

                .withAdListener(new AdListener() {

                    @Override
                    public void onAdClicked() {
                        NewFirebaseAnalyticsManager.getInstance().registerAddClickEvent(2);
                    }

                    @Override
                    public void onAdClosed() {
                        Log.e(TAG, "onAdClosed");
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        Log.e(TAG, "onAdFailedToLoad: " + String.valueOf(i));

                        // Searches the current children, which are the placeholder's. The
                        // placeholder stays visible after a failure.
                        findViewById(R.id.loading_overlay).setVisibility(View.GONE);
                        mIsLoading = false;
                        // Clearing both flags lets canReload return true, so the caller may retry.
                        mDidLoadSuccessfully = false;
                    }

                    @Override
                    public void onAdLeftApplication() {
                        Log.e(TAG, "onAdLeftApplication");
                    }

                    @Override
                    public void onAdOpened() {
                        Log.e(TAG, "onAdOpened");

                        // Firebase: register the event
                        Bundle bundle = new Bundle();
                        // Each open of the ad is reported to Firebase with its kind and network.
                        bundle.putString("KIND", "NATIVEADS");
                        bundle.putString("NETWORK", "ADMOB");
                        AnalyticsManager.getInstance().reportEvent(AnalyticsManager.Network.Firebase, "AD_CLICK_EVENT", bundle);
                    }
                }).build();

        mIsLoading = true;
        AdRequest adRequest;
        // With personalization disabled, AdMob receives "npa"="1" and the request carries no
        // gender or birthday. Otherwise the request adds demographics from LoginUtils, locale
        // extras for InMobi and a gdpr flag for MobFox.
        if (AdConsentUtils.personalizedAdsDisabled(getContext())) {
            Bundle adMobNpaBundle = new Bundle();
            adMobNpaBundle.putString("npa", "1");

            Bundle inMobiNpaBundle = new Bundle();
            inMobiNpaBundle.putString("LOGLEVEL", "LOGLEVEL_DEBUG");

            adRequest = new AdRequest.Builder()
                    .addTestDevice("9709E4D4FC0AB5B3F83E44D745038A48")
                    .addNetworkExtrasBundle(AdMobAdapter.class, adMobNpaBundle)
                    .addNetworkExtrasBundle(InMobiAdapter.class, inMobiNpaBundle)
                    .build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("COUNTRY", Locale.getDefault().getCountry());
            extras.putString("LANGUAGE", Locale.getDefault().getLanguage());
            extras.putString("LOGLEVEL", "LOGLEVEL_DEBUG");

            Bundle mobfoxBundle = new Bundle();
            mobfoxBundle.putBoolean("gdpr", true);

            // Gender "female" maps to 2 (AdRequest female), and any other value maps to 1 (male).
            adRequest = new AdRequest.Builder()
                    .addTestDevice("9709E4D4FC0AB5B3F83E44D745038A48")
                    .setGender(LoginUtils.getUserGender().equals("female") ? 2 : 1)
                    .setBirthday(LoginUtils.getBirthday())
                    .addNetworkExtrasBundle(InMobiAdapter.class, extras)
                    .addNetworkExtrasBundle(MobFoxAdapter.class, mobfoxBundle)
                    .build();
        }

        // Loading is asynchronous; results arrive only through the listeners attached above.
        adLoader.loadAd(adRequest);

    }

    /**
     * Called only on success; failures produce no callback.
     */
    public interface Listener {
        void onAdLoaded();
    }

    /**
     * Fixed placeholder entries shown while a network ad loads.
     */
    static class InHouseNative {

        /**
         * List used when isCountryRadioApp is true.
         */
        private static final InHouseNative[] IN_HOUSE_ADS = {
                new InHouseNative("myTuner Radio Free",
                        "More than 180 countries and 30 000 radio stations available in this app",
                        "https://play.google.com/store/apps/details?id=com.example.radioapp",
                        R.drawable.mytuner),
                new InHouseNative("FEWS",
                        "Read or listen to the News",
                        "https://play.google.com/store/apps/details?id=com.example.newsapp",
                        R.drawable.fews),
        };

        /**
         * List used otherwise; with a single entry it always yields that entry.
         */
        private static final InHouseNative[] IN_HOUSE_ADS2 = {
                new InHouseNative("FEWS",
                        "Read or listen to the News",
                        "https://play.google.com/store/apps/details?id=com.example.newsapp",
                        R.drawable.fews),
        };

        final String mName;
        final String mDescription;
        final String mUrl;
        final int mIconRes;

        InHouseNative(String name, String description, String url, int iconRes) {
            mName = name;
            mDescription = description;
            mUrl = url;
            mIconRes = iconRes;
        }

        static InHouseNative getRandomInHouseNative() {
            if (AppSettingsManager.getInstance().isCountryRadioApp()) {
                // nextInt(length) returns an index from 0 to length-1. A new Random is created on
                // each call.
                return IN_HOUSE_ADS[new Random().nextInt(IN_HOUSE_ADS.length)];
            } else {
                return IN_HOUSE_ADS2[new Random().nextInt(IN_HOUSE_ADS2.length)];
            }
        }
    }
}
