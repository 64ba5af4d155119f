/*
 * One implementation is written for each analytics network. The interface has two kinds of calls:
 * hooks for activity and service lifecycles and configuration changes, and reports for screens,
 * events, goals, timed events and purchases.
 */
package com.garlano.ituner.analytics.adapters;

import android.app.Activity;
import android.app.Service;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * One analytics network behind AnalyticsManager: it hears the app's lifecycle and its reports.
 */
public interface AnalyticsNetworkAdapter {

    /**
     * Start and stop, and resume and pause, are separate hooks, so a network can follow each pair
     * on its own.
     */
    void onActivityStart(Activity act);

    void onActivityStop(Activity act);

    void onActivityResume(Activity act);

    void onActivityPause(Activity act);

    void onServiceCreate(Service service);

    void onServiceDestroy(Service service);

    void onConfigChanged(Configuration newConfig);

    void setProperty(int index, String field, String value);

    void reportScreenView(String screenTag);

    /**
     * Two forms of event: one takes free-form parameters in a Bundle, the other takes category,
     * action and label with a single numeric value.
     */
    void reportEvent(String category, Bundle eventInfo);

    void reportEvent(String category, String action, String label, long values);

    void reportGoal(String goal, int values);

    void reportTimedEvent(String category, String interval, String name, long value);

    /**
     * The price is a double, with its currency given alongside it.
     */
    void reportEcommerceTransaction(String txId, String itemId, String itemName, double price, String currency);

    void reportEcommerceCheckoutStep(int step);
}
