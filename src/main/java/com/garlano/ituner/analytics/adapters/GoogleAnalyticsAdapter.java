/*
 * Sends the generic analytics adapter calls to Google Analytics through one Tracker built from the
 * given key. setProperty stores values by index in a map. Event, timing and ecommerce hits copy
 * every stored value in as a custom dimension, so properties set earlier ride along on later hits.
 * Activity start and stop are forwarded to GoogleAnalytics; the other lifecycle callbacks are
 * empty. Screen name and currency are set on the tracker itself, so they stay in force for hits
 * sent afterwards.
 */
package com.garlano.ituner.analytics.adapters;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Locale;

public class GoogleAnalyticsAdapter implements AnalyticsNetworkAdapter {
    private static final String TAG = GoogleAnalyticsAdapter.class.getSimpleName();

    private final GoogleAnalytics mGaInstance;
    private final Tracker mTracker;
    /**
     * Maps a custom dimension index to its value. A later setProperty with the same index replaces
     * an entry, but entries are never removed.
     */
    private final HashMap<Integer, String> mCustomDimensionValues = new HashMap<>();

    /**
     * A null or empty key is rejected with an Error before any tracker is created.
     */
    public GoogleAnalyticsAdapter(Context context, String key) {
        if (key == null || key.isEmpty()) {
            throw new Error("GoogleAnalyticsAdapter key cannot be null");
        }

        this.mGaInstance = GoogleAnalytics.getInstance(context);
        this.mTracker = mGaInstance.newTracker(key);
        // Turns on advertising ID collection for every hit this tracker sends.
        this.mTracker.enableAdvertisingIdCollection(true);
    }

    @Override
    public void onActivityStart(Activity act) {
        mGaInstance.reportActivityStart(act);
    }

    @Override
    public void onActivityStop(Activity act) {
        mGaInstance.reportActivityStop(act);
    }

    @Override
    public void onActivityResume(Activity act) {

    }

    @Override
    public void onActivityPause(Activity act) {

    }

    @Override
    public void onServiceCreate(Service service) {

    }

    @Override
    public void onServiceDestroy(Service service) {

    }

    @Override
    public void onConfigChanged(Configuration newConfig) {

    }

    @Override
    public void setProperty(int index, String field, String value) {
        // The field name is ignored. The value is only stored here and takes effect on the next
        // event, timing or ecommerce hit. For example, setProperty(3, "x", "premium") makes later
        // events carry custom dimension 3 = premium.
        mCustomDimensionValues.put(index, value);
    }

    @Override
    public void reportScreenView(String screenTag) {
        if (mTracker != null) {
            // &cd is the screen-name parameter. Setting it on the tracker rather than the hit
            // keeps it attached to later hits until the next screen view replaces it.
            mTracker.set("&cd", screenTag);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            Log.e(TAG, String.format(Locale.US, "GA Screen: %s", screenTag));
        }
    }

    /**
     * Only the category and the stored custom dimensions are sent; the Bundle is not read.
     */
    @Override
    public void reportEvent(String category, Bundle eventInfo) {
        if (mTracker != null) {
            HitBuilders.EventBuilder hit = new HitBuilders.EventBuilder();
            hit.setCategory(category);

            for (Integer key : mCustomDimensionValues.keySet()) {
                hit.setCustomDimension(key, mCustomDimensionValues.get(key));
            }

            mTracker.send(hit.build());
            Log.e(TAG, String.format(Locale.US, "GA Event: %s", category));
        }
    }

    @Override
    public void reportEvent(String category, String action, String label, long values) {
        if (mTracker != null) {
            HitBuilders.EventBuilder hit = new HitBuilders.EventBuilder();
            hit.setCategory(category);
            // Action and label go in as raw &ea and &el parameters, and the long value goes under
            // &ev as a decimal string.
            hit.set("&ea", action);
            hit.set("&el", label);
            hit.set("&ev", Long.toString(values));

            for (Integer key : mCustomDimensionValues.keySet()) {
                hit.setCustomDimension(key, mCustomDimensionValues.get(key));
            }

            mTracker.send(hit.build());
            Log.e(TAG, String.format(Locale.US, "GA Event: %s - %s - %s", category, action, label));
        }
    }

    @Override
    public void reportGoal(String goal, int values) {
        // The values argument is not used. reportGoal("signup", 5) sends category GOAL_REACHED,
        // action signup, an empty label and value 0.
        reportEvent("GOAL_REACHED", goal, "", 0);
    }

    @Override
    public void reportTimedEvent(String category, String interval, String name, long value) {
        if (mTracker != null) {
            HitBuilders.TimingBuilder hit = new HitBuilders.TimingBuilder();
            // Raw timing parameters: &utc holds the category, &utv the interval, &utl the name and
            // &utt the value as a decimal string.
            hit.set("&utc", category);
            hit.set("&utv", interval);
            hit.set("&utl", name);
            hit.set("&utt", Long.toString(value));

            for (Integer key : mCustomDimensionValues.keySet()) {
                hit.setCustomDimension(key, mCustomDimensionValues.get(key));
            }

            mTracker.send(hit.build());
        }
    }

    // Ecommerce
    @Override
    public void reportEcommerceTransaction(String txId, String itemId, String itemName, double price, String currency) {
        // A single-unit product; the whole price becomes the transaction revenue.
        Product product = new Product()
                .setId(itemId)
                .setName(itemName)
                .setQuantity(1);

        ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
                .setTransactionId(txId)
                .setTransactionAffiliation("Google - Play Store")
                .setTransactionRevenue(price);

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                .addProduct(product)
                .setProductAction(productAction);

        for (Integer key : mCustomDimensionValues.keySet()) {
            builder.setCustomDimension(key, mCustomDimensionValues.get(key));
        }

        // Set the transaction currency.
        mTracker.set("&cu", currency);
        mTracker.send(builder.build());
    }

    @Override
    public void reportEcommerceCheckoutStep(int step) {
        // Checkout steps go out as screen view hits carrying a checkout product action and the
        // stored custom dimensions.
        ProductAction productAction = new ProductAction(ProductAction.ACTION_CHECKOUT)
                .setCheckoutStep(step);

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                .setProductAction(productAction);

        for (Integer key : mCustomDimensionValues.keySet()) {
            builder.setCustomDimension(key, mCustomDimensionValues.get(key));
        }

        mTracker.send(builder.build());
    }

}
