/* Stand-in for Google Analytics v4 of Play services (an analytics service, not rebuilt): hits are built as parameter maps and kept on the tracker, none is sent. */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final Map<String, String> mParams = new HashMap<>();
    private final List<Map<String, String>> mHits = new ArrayList<>();
    private boolean mAdvertisingIdCollection;

    Tracker(String trackingId) { mParams.put("&tid", trackingId); }

    public void set(String key, String value) { mParams.put(key, value); }
    public void enableAdvertisingIdCollection(boolean enabled) { mAdvertisingIdCollection = enabled; }

    /** Keeps the hit, merged over the tracker's own parameters. */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(mParams);
        hit.putAll(params);
        mHits.add(hit);
    }
}
