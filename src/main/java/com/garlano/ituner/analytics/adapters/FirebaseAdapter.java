/*
 * Forwards the generic analytics adapter calls to Firebase Analytics, turning each report into a
 * logEvent call with a Bundle. Lifecycle and service callbacks, goals and timed events have empty
 * bodies. User properties go straight to Firebase by name. Ecommerce reports use Firebase's
 * predefined event and parameter keys.
 */
package com.garlano.ituner.analytics.adapters;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAdapter implements AnalyticsNetworkAdapter {

    private final FirebaseAnalytics mFirebaseAnalytics;

    public FirebaseAdapter(Context context) {
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void onActivityStart(Activity act) {

    }

    @Override
    public void onActivityStop(Activity act) {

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

    /**
     * The index is ignored; only field and value reach Firebase, whereas the Google Analytics
     * adapter keys its values by index.
     */
    @Override
    public void setProperty(int index, String field, String value) {
        mFirebaseAnalytics.setUserProperty(field, value);
    }

    @Override
    public void reportScreenView(String screenTag) {
        // Screens are logged as a custom event named screen, with the tag under name, not through
        // Firebase's screen tracking.
        Bundle params = new Bundle();
        params.putString("name", screenTag);
        mFirebaseAnalytics.logEvent("screen", params);
    }

    @Override
    public void reportEvent(String category, Bundle eventInfo) {
        mFirebaseAnalytics.logEvent(category, eventInfo);
    }

    /**
     * A null action or label is left out of the Bundle, but value is always added. For example,
     * ("PLAY", null, "x", 3) logs PLAY with label=x and value=3.
     */
    @Override
    public void reportEvent(String category, String action, String label, long values) {
        Bundle params = new Bundle();

        if (action != null) {
            params.putString("action", action);
        }

        if (label != null) {
            params.putString("label", label);
        }

        params.putLong("value", values);
        mFirebaseAnalytics.logEvent(category, params);
    }

    @Override
    public void reportGoal(String goal, int values) {
    }

    @Override
    public void reportTimedEvent(String category, String interval, String name, long value) {

    }

    /**
     * Each argument goes in under the matching FirebaseAnalytics.Param key, and the whole Bundle
     * is logged as ECOMMERCE_PURCHASE.
     */
    @Override
    public void reportEcommerceTransaction(String txId, String itemId, String itemName, double price, String currency) {
        Bundle params = new Bundle();

        params.putString(FirebaseAnalytics.Param.TRANSACTION_ID, txId);
        params.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        params.putDouble(FirebaseAnalytics.Param.PRICE, price);
        params.putString(FirebaseAnalytics.Param.CURRENCY, currency);

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, params);
    }

    @Override
    public void reportEcommerceCheckoutStep(int step) {
        Bundle params = new Bundle();
        // The int step is widened to a long for the CHECKOUT_STEP parameter.
        params.putLong(FirebaseAnalytics.Param.CHECKOUT_STEP, step);

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, params);
    }

}
