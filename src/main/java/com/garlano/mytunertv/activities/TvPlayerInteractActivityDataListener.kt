/*
 * Default listener for media controller updates. It logs each playback-state and metadata change
 * and copies the track duration from new metadata into PlayerManager. Subclasses that override
 * these methods lose that behaviour unless they call super.
 */
package com.garlano.mytunertv.activities

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log

import com.garlano.mytunerlib.managers.PlayerManager
import com.garlano.mytunerlib.player.service.connection.MyMediaBrowserConnection
import com.garlano.mytunerlib.player.service.mapping.MapKeys

abstract class TvPlayerInteractActivityDataListener : MyMediaBrowserConnection.DataListener {

    val TAG = "DATA_LISTENER"

    override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
        Log.d(TAG, "onPlayBackStateChanged() $state")
    }

    override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
        Log.d(TAG, "onMetadataChanged() $metadata")

        // Pass the track duration from the new metadata on to the player manager
        metadata?.bundle?.getLong(MapKeys.BUNDLE_EXTRA_OBJECT_DURATION)?.let {
            // Bundle.getLong returns 0 for a missing key, so metadata without a duration sets
            // duration to 0. The update is skipped only when the metadata or its bundle is null,
            // or when no PlayerManager exists.
            PlayerManager.getInstance()?.duration = it
        }
    }
}
