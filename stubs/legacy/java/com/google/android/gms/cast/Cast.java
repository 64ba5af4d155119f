// Stand-in for the Google Cast SDK (a cast receiver is a device, not rebuilt; the support-library
// era Cast framework is not served): no cast device is ever found or connected.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class Cast {
    /** No cast device can be connected here, so there is no client API to add. */
    public static final Api<CastOptions> API = null;
    public static final CastApi CastApi = new CastApi();

    private Cast() {}

    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }

    public interface ApplicationConnectionResult extends Result {
        String getSessionId();
    }

    public static class Listener {
        public void onApplicationStatusChanged() {}
        public void onApplicationDisconnected(int statusCode) {}
        public void onVolumeChanged() {}
    }

    public static final class CastOptions implements Api.ApiOptions.HasOptions {
        public static final class Builder {
            public Builder(CastDevice device, Listener listener) {}
            public Builder setVerboseLoggingEnabled(boolean enabled) { return this; }
            public CastOptions build() { return new CastOptions(); }
        }
    }

    /** Every call needs a connected receiver, which never exists here. */
    public static final class CastApi {
        private static IllegalStateException notConnected() { return new IllegalStateException("no cast device connected"); }
        public PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, String applicationId) { throw notConnected(); }
        public PendingResult<Status> stopApplication(GoogleApiClient client, String sessionId) { throw notConnected(); }
        public PendingResult<Status> sendMessage(GoogleApiClient client, String namespace, String message) { throw notConnected(); }
        public void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, MessageReceivedCallback callback) throws java.io.IOException { throw notConnected(); }
        public void removeMessageReceivedCallbacks(GoogleApiClient client, String namespace) throws java.io.IOException { throw notConnected(); }
        public String getApplicationStatus(GoogleApiClient client) { throw notConnected(); }
        public double getVolume(GoogleApiClient client) { throw notConnected(); }
        public void setVolume(GoogleApiClient client, double volume) { throw notConnected(); }
    }
}
