/*
 * Implements the analytics adapter interface with only empty methods. Any call on it, lifecycle
 * callbacks and reports alike, returns at once without sending or storing anything. It can fill an
 * adapter slot when no network should receive data.
 */
package com.garlano.ituner.analytics.adapters;

import android.app.Activity;
import android.app.Service;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Holds no fields and needs no key or context, unlike the other adapters, so the default
 * constructor is enough.
 */
public class PlaceHolderAnalyticsAdapter implements AnalyticsNetworkAdapter {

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
