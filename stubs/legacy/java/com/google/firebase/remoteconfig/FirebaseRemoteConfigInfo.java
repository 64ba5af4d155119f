// Stand-in for Firebase Remote Config (see FirebaseRemoteConfig.java).
package com.google.firebase.remoteconfig;

/**
 * Only wraps the given settings, unlike Firebase, whose config info also reports fetch time and
 * last fetch status.
 */
public class FirebaseRemoteConfigInfo {

    private final FirebaseRemoteConfigSettings mSettings;

    FirebaseRemoteConfigInfo(FirebaseRemoteConfigSettings settings) {
        mSettings = settings;
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return mSettings;
    }
}
