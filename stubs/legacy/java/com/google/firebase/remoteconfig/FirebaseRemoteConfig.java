// Stand-in for Firebase Remote Config (a remote settings service, not served at a support-library
// version): the app's own defaults (an XML defaults map) are the values; a fetch finds nothing new.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig sInstance;

    private final Context mContext;
    private final Map<String, String> mValues = new HashMap<>();
    private FirebaseRemoteConfigSettings mSettings = new FirebaseRemoteConfigSettings.Builder().build();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig(null);
        }
        return sInstance;
    }

    private FirebaseRemoteConfig(Context context) {
        mContext = context;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        mSettings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(mSettings);
    }

    /** Reads &lt;entry&gt;&lt;key&gt;k&lt;/key&gt;&lt;value&gt;v&lt;/value&gt;&lt;/entry&gt; pairs of the app's XML. */
    public void setDefaults(int resourceId) {
        // getInstance passes no context, so the application is found by reflection; if that fails,
        // no defaults load.
        Context context = mContext != null ? mContext : currentApplication();
        if (context == null) {
            return;
        }
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText().trim();
                    } else if ("value".equals(tag) && key != null) {
                        mValues.put(key, parser.getText().trim());
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
        } catch (Exception e) {
            Log.w("FirebaseRemoteConfig", "defaults not read", e);
        }
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        // Unlike Firebase, which asks its server for new values, this returns an already completed
        // task, so nothing is ever fetched.
        return Tasks.forResult(null);
    }

    public boolean activateFetched() {
        // With nothing fetched, this always reports that no new values were activated.
        return false;
    }

    public String getString(String key) {
        String value = mValues.get(key);
        return value != null ? value : "";
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
