/*
 * Connects the app to a Cast receiver and forwards playback metadata and volume-key presses to it.
 * Selecting a media route yields a CastDevice, and launchReceiver builds a GoogleApiClient for it.
 * Once that client connects, a receiver application is launched, its session id is stored, a
 * route-change event is broadcast and a ChromecastMetadataChannel is registered. Metadata goes out
 * as "title:" or "image:" prefixed strings on that channel's namespace. Route unselection,
 * application disconnect, connection failure and a failed launch all end in teardown, which stops
 * the application and clears the shared session state.
 */
package com.garlano.ituner.chromecast;

import android.os.Bundle;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.support.v7.media.MediaRouter.RouteInfo;
import android.util.Log;
import android.view.KeyEvent;

import com.garlano.ituner.MyApplication;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public class ChromecastManager
{
    private static final String TAG = ChromecastManager.class.getSimpleName();

    /**
     * Step applied to the receiver volume for each volume-key press, on the 0.0 to 1.0 scale that
     * dispatchKeyEvent clamps to.
     */
    private static final double VOLUME_INCREMENT = 0.1;

    /**
     * Counts onResume calls not yet matched by onPause, so several callers can share one discovery
     * registration on the router.
     */
    private int mStartedCount = 0;
    private static ChromecastManager sInstance;

    private MediaRouter mMediaRouter;
    private MediaRouteSelector mMediaRouteSelector;
    private CastDevice mCastDevice;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set when the connection is suspended, so the next onConnected resumes the session instead of
     * launching the receiver application again.
     */
    private boolean mWaitingForReconnect;
    /**
     * True only after a successful launch result; teardown calls stopApplication only while it is
     * set.
     */
    private boolean mApplicationStarted;
    private String mSessionId;
    private ChromecastMetadataChannel mMetadataChannel;

    private final MediaRouter.Callback mMediaRouterCallback = new MediaRouter.Callback()
    {

        @Override
        public void onRouteSelected(MediaRouter router, RouteInfo info)
        {
            super.onRouteSelected(router, info);
            // The device is read from the route's extras before launchReceiver runs, because
            // launchReceiver passes it into the Cast options.
            mCastDevice = CastDevice.getFromBundle(info.getExtras());
            launchReceiver();
        }

        @Override
        public void onRouteUnselected(MediaRouter router, RouteInfo info)
        {
            super.onRouteUnselected(router, info);
            mCastDevice = null;
            teardown();

            // The event is sent after teardown, so anything reacting to it sees the session
            // already cleared.
            notifyRouteSelectionChanged();
        }
    };

    private final Cast.Listener mCastListener = new Cast.Listener() {

        @Override
        public void onApplicationDisconnected(int errorCode) {
            // A receiver-application disconnect tears down the whole session, whatever the error
            // code.
            teardown();
        }

        @Override
        public void onApplicationStatusChanged() {
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
            {
                Log.d(TAG, "onApplicationStatusChanged: "
                        + Cast.CastApi.getApplicationStatus(mGoogleApiClient));
            }
        }

        @Override
        public void onVolumeChanged() {
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                Log.d(TAG, "onVolumeChanged: " + Cast.CastApi.getVolume(mGoogleApiClient));
            }
        }
    };

    private final GoogleApiClient.ConnectionCallbacks mConnectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {

        @Override
        public void onConnected(Bundle connectionHint) {
            // After a suspension the client reconnects on its own; clearing the flag and skipping
            // the launch keeps the existing session.
            if (mWaitingForReconnect) {
                mWaitingForReconnect = false;
            } else {
                try
                {
                    // The launch is asynchronous: session state and the metadata channel are set
                    // only in this result callback, so sendMetadataMessage drops messages sent
                    // before it arrives.
                    Cast.CastApi.launchApplication(mGoogleApiClient, "0")
                            .setResultCallback(
                                    new ResultCallback<Cast.ApplicationConnectionResult>() {
                                        @Override
                                        public void onResult(Cast.ApplicationConnectionResult result) {
                                            Status status = result.getStatus();
                                            if (status.isSuccess()) {
                                                mSessionId = result.getSessionId();
                                                mApplicationStarted = true;

                                                notifyRouteSelectionChanged();

                                                // A new channel is created for each launched
                                                // session; teardown sets it to null, so no metadata
                                                // is sent until the next successful launch.
                                                mMetadataChannel = new ChromecastMetadataChannel();
                                                try
                                                {
                                                    Cast.CastApi.setMessageReceivedCallbacks(
                                                            mGoogleApiClient,
                                                            mMetadataChannel.getNamespace(),
                                                            mMetadataChannel
                                                    );
                                                }
                                                catch(Exception e)
                                                {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                // A failed launch releases the client and clears the
                                                // device, so a new route selection is needed to try
                                                // again.
                                                teardown();
                                            }
                                        }
                                    }
                            );
                }
                catch (Exception e)
                {
                    Log.e(TAG, "Failed to launch application", e);
                }
            }
        }

        @Override
        public void onConnectionSuspended(int cause) {
            mWaitingForReconnect = true;
        }
    };

    private final GoogleApiClient.OnConnectionFailedListener mOnConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult result) {
            teardown();
        }
    };


    /**
     * ChromecastManager Singleton Pattern
     */
    public static ChromecastManager getInstance()
    {
        // Created on the first call and reused afterwards; init runs once, straight after
        // construction.
        if(sInstance == null)
        {
            sInstance = new ChromecastManager();
            sInstance.init();
        }

        return sInstance;
    }

    /**
     * ChromecastManager Singleton Pattern
     */
    private ChromecastManager()
    {

    }

    /**
     * Initialization
     */
    private void init()
    {

    }

    /*
     * Public methods
     */
    public void onResume()
    {
        // Each call registers the callback with discovery requested and increments the counter
        // that onPause uses to decide when to remove it.
        mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
        mStartedCount++;
    }

    public void onPause()
    {
        mStartedCount--;
        // Only the last matching onPause removes the callback; e.g. two onResume calls and one
        // onPause leave the count at 1, so discovery keeps running.
        if (mStartedCount == 0) {
            mMediaRouter.removeCallback(mMediaRouterCallback);
        }
    }

    public GoogleApiClient getGoogleApiClient()
    {
        return mGoogleApiClient;
    }

    public MediaRouteSelector getMediaRouteSelector()
    {
        return mMediaRouteSelector;
    }

    public void sendMetadataTitle(String title)
    {
        // A null title is sent as "title:" with empty text, whereas a null url below is
        // concatenated as the text null, giving "image:null".
        sendMetadataMessage("title:" + (title == null ? "" : title));
    }

    public void sendMetadataImageUrl(String url)
    {
        sendMetadataMessage("image:" + url);
    }


    /**
     * Returns true for both volume keys, on key down and key up alike, so the caller treats them
     * as consumed. Returns false for other keys, or when a Cast call throws.
     */
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        // Only ACTION_DOWN changes the volume; the matching key-up still reaches the return true
        // below.
        boolean isPressed = (action == KeyEvent.ACTION_DOWN);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (isPressed)
                {
                    // handle volume up
                    try {
                        double volume = Cast.CastApi.getVolume(mGoogleApiClient);
                        if (volume < 1) {
                            // Adds one step and clamps the result at 1.0, e.g. 0.95 becomes 1.0,
                            // not 1.05. The check above skips the call when the volume is already
                            // at the maximum.
                            Cast.CastApi.setVolume(mGoogleApiClient, Math.min(volume + VOLUME_INCREMENT, 1.0));
                        }
                    }
                    catch (Exception e)
                    {
                        return false;
                    }
                }

                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (isPressed)
                {
                    // handle volume down
                    try
                    {
                        double volume = Cast.CastApi.getVolume(mGoogleApiClient);
                        if (volume > 0) {
                            // Subtracts one step and clamps the result at 0.0, e.g. 0.05 becomes
                            // 0.0, not -0.05.
                            Cast.CastApi.setVolume(mGoogleApiClient, Math.max(volume - VOLUME_INCREMENT, 0.0));
                        }
                    }
                    catch (Exception e)
                    {
                        return false;
                    }
                }

                return true;
            default:
                return false;
        }
    }


    /*
     * Private methods
     */
    private void launchReceiver() {
        // A new client is built for each selected route. Once connect starts, mConnectionCallbacks
        // launches the application, or mOnConnectionFailedListener tears the session down.
        mGoogleApiClient = new GoogleApiClient.Builder(MyApplication.getInstance().getApplicationContext())
                .addApi(Cast.API, new Cast.CastOptions.Builder(mCastDevice, mCastListener)
                        .setVerboseLoggingEnabled(true)
                        .build())
                .addConnectionCallbacks(mConnectionCallbacks)
                .addOnConnectionFailedListener(mOnConnectionFailedListener)
                .build();

        mGoogleApiClient.connect();
    }

    private void notifyRouteSelectionChanged()
    {
        // Notify about route selection change
        EventsHelper.sendEvent(MyApplication.getInstance().getApplicationContext(), "com.garlano.mytuner.events.CHROMECAST_ROUTE_SELECTION_CHANGED");
    }


    private void sendMetadataMessage(String message)
    {
        // Both are non-null only between a successful launch and teardown; at any other time the
        // message is dropped without any log.
        if (mGoogleApiClient != null && mMetadataChannel != null) {
            try {
                Cast.CastApi.sendMessage(mGoogleApiClient, mMetadataChannel.getNamespace(), message)
                        .setResultCallback(
                                new ResultCallback<Status>() {
                                    @Override
                                    public void onResult(Status result) {
                                        if (!result.isSuccess()) {
                                            Log.e(TAG, "Sending message failed");
                                        }
                                        else
                                        {
                                            // Success and failure are both logged at error level;
                                            // only the message text tells them apart.
                                            Log.e(TAG, "Sending message success");
                                        }
                                    }
                                });
            } catch (Exception e) {
                Log.e(TAG, "Exception while sending message", e);
            }
        }
    }

    /**
     * Can run in any state, since each step first checks for null or a connection. It ends by
     * clearing the device, reconnect flag and session id, so a later route selection starts from
     * scratch.
     */
    private void teardown() {
        Log.d(TAG, "teardown");
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting()) {
                if (mApplicationStarted) {
                    try
                    {
                        // stopApplication needs the session id from the launch result, which is
                        // why this runs before mSessionId is cleared at the end.
                        Cast.CastApi.stopApplication(mGoogleApiClient, mSessionId);
                        if (mMetadataChannel != null) {
                            Cast.CastApi.removeMessageReceivedCallbacks(
                                    mGoogleApiClient,
                                    mMetadataChannel.getNamespace());
                            mMetadataChannel = null;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Exception while removing channel", e);
                    }
                }
                // A connected or connecting client is disconnected whether or not the application
                // had started. The client reference is dropped in every case.
                mGoogleApiClient.disconnect();
                mApplicationStarted = false;
            }
            // From here on getGoogleApiClient returns null and sendMetadataMessage does nothing
            // until launchReceiver runs again.
            mGoogleApiClient = null;
        }
        mCastDevice = null;
        mWaitingForReconnect = false;
        mSessionId = null;
    }
}
