/*
 * Turns the system's play-from-search request into an in-app "play-from-search" local broadcast
 * carrying the same query. Other actions are ignored.
 */
package com.garlano.mytunerlib.utility.receivers

import android.app.SearchManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class SystemReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            "android.media.action.MEDIA_PLAY_FROM_SEARCH" -> {
                val query = intent.getStringExtra(SearchManager.QUERY)

                // Passes the query on even when it is null.
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("play-from-search").putExtra(SearchManager.QUERY, query))
            }
        }
    }

}
