/* Stand-in for Google Analytics v4 of Play services (an analytics service, not rebuilt): hits are built as parameter maps and kept on the tracker, none is sent. */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {}

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) sInstance = new GoogleAnalytics();
        return sInstance;
    }

    public Tracker newTracker(String trackingId) { return new Tracker(trackingId); }
    public void reportActivityStart(Activity activity) {}
    public void reportActivityStop(Activity activity) {}
}
