/*
 * Forwards the app's analytics calls to the Flurry SDK through FlurryAgent. The constructor keeps
 * the API key and turns on SDK debug logging. Activity start and stop open and close a Flurry
 * session with that key. Screen views, events and goals become Flurry events named as a type
 * prefix and a category joined by a colon. The remaining callbacks have empty bodies.
 */
package com.garlano.ituner.analytics.adapters;

import android.app.Activity;
import android.app.Service;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

public class FlurryAdapter implements AnalyticsNetworkAdapter {

    private static final String TAG = FlurryAdapter.class.getSimpleName();
    /**
     * Key passed to every onStartSession call; the constructor guarantees it is non-null and
     * non-empty.
     */
    private final String mKey;

    /**
     * These three prefixes go before the colon in event names, so events of each kind can be told
     * apart by name.
     */
    private final static String TAG_EVENT = "EVENT";
    private static final String TAG_SCREEN_VIEW = "SCREEN_VIEW";
    private static final String TAG_GOAL = "GOAL";
    /**
     * Parameter map keys used only by the four-argument reportEvent.
     */
    private final static String PARAM_ACTION = "ACTION";
    private final static String PARAM_LABEL = "LABEL";
    private final static String PARAM_VALUE = "VALUE";

    public FlurryAdapter(String key) {
        // Both null and empty keys throw an Error, not an Exception, so construction fails
        // outright and no half-built adapter exists.
        if (key == null || key.isEmpty()) {
            throw new Error("FlurryAdapter key cannot be null");
        }

        mKey = key;

        // These are static SDK settings, so each new adapter sets debug logging again for the
        // whole process.
        FlurryAgent.setLogEnabled(true);
        FlurryAgent.setLogLevel(Log.DEBUG);
    }

    @Override
    public void onServiceCreate(Service service) {

    }

    @Override
    public void onServiceDestroy(Service service) {

    }

    @Override
    public void onConfigChanged(Configuration config) {
    }

    @Override
    public void onActivityStart(Activity activity) {
        // Each activity start opens a session keyed by mKey; onActivityStop closes it.
        FlurryAgent.onStartSession(activity, mKey);
    }

    @Override
    public void onActivityResume(Activity activity) {
    }

    @Override
    public void onActivityPause(Activity activity) {
    }

    @Override
    public void onActivityStop(Activity activity) {
        FlurryAgent.onEndSession(activity);
    }

    @Override
    public void reportScreenView(String label) {
        // A null label sends nothing; label "Home" becomes the event "SCREEN_VIEW:Home".
        if(label != null) {
            FlurryAgent.logEvent(String.format("%s:%s", TAG_SCREEN_VIEW, label));
            Log.e(TAG, "sending screen: " + label);
        }
    }

    @Override
    public void reportEvent(String category, String action, String label, long value) {
        HashMap<String, String> params = new HashMap<>();
        params.put(PARAM_ACTION, action);
        params.put(PARAM_LABEL, label);
        // The map holds only strings, so the long is appended to an empty string; 42 becomes "42".
        params.put(PARAM_VALUE, value + "");

        // Category "player" gives the event name "EVENT:player", with action, label and value as
        // parameters.
        FlurryAgent.logEvent(String.format("%s:%s", TAG_EVENT, category), params);
        Log.e(TAG, "sending event: " + category + " : " + action);
    }

    @Override
    public void reportGoal(String category, int value) {
        // Only the category goes into the event name, for example "GOAL:signup"; no parameter map
        // is attached.
        FlurryAgent.logEvent(String.format("%s:%s", TAG_GOAL, category));
    }

    @Override
    public void reportTimedEvent(String category, String action, String label, long time) {

    }

    @Override
    public void setProperty(int index, String field, String value) {
    }

    @Override
    public void reportEvent(String category, Bundle eventInfo) {
    }

    @Override
    public void reportEcommerceTransaction(String txId, String itemId, String itemName, double price, String currency) {
    }

    @Override
    public void reportEcommerceCheckoutStep(int step) {
    }
}
