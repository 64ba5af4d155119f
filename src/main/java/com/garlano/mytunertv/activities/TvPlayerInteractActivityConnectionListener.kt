/*
 * Base connection listener whose two callbacks only write a debug line under CONNECTION_LISTENER.
 * Subclasses override what they need.
 */
package com.garlano.mytunertv.activities

import android.util.Log

import com.garlano.mytunerlib.player.service.connection.MyMediaBrowserConnection

abstract class TvPlayerInteractActivityConnectionListener : MyMediaBrowserConnection.ConnectionListener {

    val TAG = "CONNECTION_LISTENER"

    override fun onConnected() {
        Log.d(TAG, "onConnected()")
    }

    override fun onDisconnected() {
        Log.d(TAG, "onDisconnected()")
    }
}
