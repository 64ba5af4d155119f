// Stand-in for Spotify App Remote (it controls the Spotify app, which is not here): connection settings.
package com.spotify.android.appremote.api;

public class ConnectionParams {

    private final String mClientId;

    private ConnectionParams(String clientId) {
        mClientId = clientId;
    }

    public String getClientId() {
        return mClientId;
    }

    public static class Builder {
        private final String mClientId;

        public Builder(String clientId) {
            mClientId = clientId;
        }

        public Builder setRedirectUri(String redirectUri) {
            return this;
        }

        public Builder showAuthView(boolean show) {
            return this;
        }

        public ConnectionParams build() {
            return new ConnectionParams(mClientId);
        }
    }
}
