/*
 * Starts the Google App Invites flow and reports the sent invitation ids to the app's API.
 * startInviteFlow builds the invite intent and launches it under REQUEST_INVITE. The hosting
 * Activity or Fragment must pass its onActivityResult arguments to onInviteResult. That method
 * ignores other request codes and non-OK results. Otherwise it sends the ids, with the app
 * codename and device token, to API.registerInvites.
 */
package com.garlano.ituner.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.api.APIResponse;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.Arrays;

public class AppInviteUtils {

    /**
     * Request code used by both launch paths and checked in onInviteResult.
     */
    private static final int REQUEST_INVITE = 291;

    /**
     * Builds the invite intent from string resources, then sets raw extras directly on the
     * builder's intent for the deep link, the analytics tracking id and the iOS target. The
     * tracking id comes from the application's manifest metadata, under a key named by a string
     * resource, and defaults to an empty string.
     */
    private static Intent getAppInviteFlowIntent(Context c) {
        String trackingId = MyApplication.getInstance().getMetadataBundle().getString(
                MyApplication.getInstance().getString(R.string.manifest_key_analytics_google_analytics), "");
        String iosClientId = c.getString(R.string.ios_app_client_id);

        AppInviteInvitation.IntentBuilder intentBuilder = new AppInviteInvitation.IntentBuilder(c.getString(R.string.TRANS_APPINVITE_TITLE));

        // The message reads "<app name> - <invite message>".
        String message = String.format("%s - %s", c.getString(R.string.app_name), c.getString(R.string.TRANS_APPINVITE_MESSAGE));
        intentBuilder.setMessage(message);

        Uri deepLink = Uri.parse("https://invite-host.example/invite");

        if (deepLink != null) {
            intentBuilder.intent.putExtra("com.google.android.gms.appinvite.DEEP_LINK_URL", deepLink);
        } else {
            intentBuilder.intent.removeExtra("com.google.android.gms.appinvite.DEEP_LINK_URL");
        }

        intentBuilder.intent.putExtra("com.google.android.gms.appinvite.GOOGLE_ANALYTICS_TRACKING_ID", trackingId);

        // The iOS target extra is added only when the resource string is non-empty.
        if (!iosClientId.isEmpty()) {
            intentBuilder.intent.putExtra("com.google.android.gms.appinvite.iosTargetApplication", iosClientId);
        }

        return intentBuilder.build();
    }

    public static void onInviteResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_INVITE) {
            if (resultCode == Activity.RESULT_OK) {
                // Get the invitation IDs of all sent messages
                String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
                String appCodename = AppSettingsManager.getInstance().getAppCodename();
                String deviceToken = Preferences.getDeviceToken();

                // Registration runs asynchronously; onInviteResult returns before it completes.
                ListenableFuture<APIResponse.BaseResponse> result =
                        API.registerInvites(appCodename, deviceToken, Arrays.asList(ids));

                Futures.addCallback(result, new FutureCallback<APIResponse.BaseResponse>() {
                    @Override
                    public void onSuccess(APIResponse.BaseResponse result) {}

                    @Override
                    public void onFailure(Throwable t) {}
                });
            }
        }
    }

    public static void startInviteFlow(Activity activity) {
        activity.startActivityForResult(getAppInviteFlowIntent(activity), REQUEST_INVITE);
    }

    /**
     * The Fragment variant makes the result arrive at the Fragment's onActivityResult; the intent
     * is built with the Fragment's context.
     */
    public static void startInviteFlow(Fragment fragment) {
        fragment.startActivityForResult(getAppInviteFlowIntent(fragment.getContext()), REQUEST_INVITE);
    }


}
