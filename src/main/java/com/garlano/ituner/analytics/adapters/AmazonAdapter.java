/*
 * Connects the app to the AdRegistration ads SDK as one of the analytics network adapters. The
 * constructor keeps the app key, and each activity start passes that key to AdRegistration and
 * registers the application context. Every other callback and report method has an empty body, so
 * events sent to this adapter are dropped.
 */
package com.garlano.ituner.analytics.adapters;

import android.app.Activity;
import android.app.Service;
import android.content.res.Configuration;
import android.os.Bundle;

import com.amazon.device.ads.AdRegistration;

public class AmazonAdapter implements AnalyticsNetworkAdapter {

    private final String mAppKey;

    /**
     * A null or empty key throws Error, not an Exception, so a catch (Exception) around
     * construction will not stop it.
     */
    public AmazonAdapter(String key) {
        if (key == null || key.isEmpty()) {
            throw new Error("Amazon app key cannot be null");
        }

        this.mAppKey = key;
    }

    @Override
    public void onActivityStart(Activity act) {
        // The key is set before each registerApp call, and both run on every activity start, not
        // only the first.
        AdRegistration.setAppKey(mAppKey);
        AdRegistration.registerApp(act.getApplicationContext());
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

    @Override
    public void setProperty(int index, String field, String value) {

    }

    @Override
    public void reportScreenView(String screenTag) {

    }

    @Override
    public void reportEvent(String category, Bundle eventInfo) {

    }

    @Override
    public void reportEvent(String category, String action, String label, long values) {

    }

    @Override
    public void reportGoal(String goal, int values) {

    }

    @Override
    public void reportTimedEvent(String category, String interval, String name, long value) {

    }

    @Override
    public void reportEcommerceTransaction(final String txId, String itemId, String itemName, double price, String currency) {

    }

    @Override
    public void reportEcommerceCheckoutStep(int step) {

    }

}
