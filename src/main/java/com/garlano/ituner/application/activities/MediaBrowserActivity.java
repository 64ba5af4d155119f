/*
 * Base activity that connects to the app's media service through a media browser while visible and
 * notifies subclasses of the connection state. The browser is built in onCreate, connected in
 * onStart and disconnected in onStop. On connection the session token is used to attach a media
 * controller to the activity before the subclass hook runs.
 */
package com.garlano.ituner.application.activities;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v7.app.AppCompatActivity;

import com.garlano.ituner.media.service.MediaService;

public abstract class MediaBrowserActivity extends AppCompatActivity {

    private MediaBrowserCompat mMediaBrowser;

    private final MediaBrowserCompat.ConnectionCallback mConnectionCallbacks =
            new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {

                    try {
                        // The session token is only requested here, once the browser has reported
                        // a connection.
                        MediaSessionCompat.Token token = mMediaBrowser.getSessionToken();
                        MediaControllerCompat mediaController = new MediaControllerCompat(MediaBrowserActivity.this, token);
                        // Attaching the controller to the activity lets code holding this activity
                        // get the controller.
                        MediaControllerCompat.setMediaController(MediaBrowserActivity.this, mediaController);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    // Runs even when building the controller threw, so subclasses are told of the
                    // connection in both cases.
                    onBrowserConnected();
                }

                @Override
                public void onConnectionSuspended() {
                    onBrowserConnectionSuspended();
                }

                @Override
                public void onConnectionFailed() {
                    onBrowserConnectionFailed();
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Targets the media service component with no root hints; connecting is left to onStart.
        mMediaBrowser = new MediaBrowserCompat(this, new ComponentName(this, MediaService.class), mConnectionCallbacks, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        mMediaBrowser.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        mMediaBrowser.disconnect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Subclass hooks for the three browser connection outcomes, called from the connection
     * callback.
     */
    protected abstract void onBrowserConnected();
    protected abstract void onBrowserConnectionFailed();
    protected abstract void onBrowserConnectionSuspended();

}
