/* Stand-in for Flurry Analytics (an analytics service that can't be had here): sessions and events go nowhere. */
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {
    public static void setLogEnabled(boolean enabled) {}
    public static void setLogLevel(int level) {}
    public static void onStartSession(Context context, String apiKey) {}
    public static void onEndSession(Context context) {}
    public static void logEvent(String eventId) {}
    public static void logEvent(String eventId, Map<String, String> parameters) {}
}
