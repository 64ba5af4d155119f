package com.garlano.ituner.chromecast;

import android.util.Log;

import com.garlano.ituner.utils.CastOptionsProvider;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;

/**
 * The custom message channel that ChromecastManager opens on the receiver once the application is
 * launched: now-playing metadata is sent on its namespace, and what the receiver sends back is
 * only logged.
 */
public class ChromecastMetadataChannel implements Cast.MessageReceivedCallback {
    private static final String TAG = ChromecastMetadataChannel.class.getSimpleName();

    public String getNamespace() {
        return CastOptionsProvider.CUSTOM_NAMESPACE;
    }

    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
        Log.d(TAG, "onMessageReceived: " + message);
    }
}
