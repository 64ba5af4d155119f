// Stand-in for Google's App Invites API (a discontinued Google service, not served): an API entry
// whose client can't be built, and an invitation lookup that finds no invitation.
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.internal.ClientSettings;

public final class AppInvite {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("AppInvite.API",
            new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
                @Override
                public Api.Client buildClient(Context context, Looper looper, ClientSettings settings,
                                              Api.ApiOptions.NoOptions options,
                                              GoogleApiClient.ConnectionCallbacks callbacks,
                                              GoogleApiClient.OnConnectionFailedListener failedListener) {
                    // Unlike the public API, no client can be built here; it throws instead.
                    throw new UnsupportedOperationException("App Invites is not available");
                }
            }, new Api.ClientKey<Api.Client>());

    public static final AppInviteApi AppInviteApi = new AppInviteApi() {
        @Override
        public PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client, Activity activity,
                                                                      boolean launchDeepLink) {
            // Null here, where the public API returns a pending result.
            return null;
        }
    };

    private AppInvite() {
    }
}
