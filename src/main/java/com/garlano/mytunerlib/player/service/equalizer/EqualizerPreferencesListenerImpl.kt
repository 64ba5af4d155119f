/*
 * Turns a preset-changed broadcast into a callback that carries the stored equalizer preset as a
 * Short. subscribe stores the callback and registers the receiver for that action, while
 * unsubscribe only unregisters the receiver.
 */
package com.garlano.mytunerlib.player.service.equalizer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.managers.BroadcastSenderManager
import javax.inject.Inject

class EqualizerPreferencesListenerImpl @Inject constructor(
    val mBroadcastSenderManager: BroadcastSenderManager,
    val mPreferences: PreferencesHelper
) : EqualizerPreferencesListener {

    private var equalizerChanged: ((Short) -> Unit)? = null

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (context != null && intent != null && intent.action != null && intent.action == "equalizer-preset-changed") {
                // A missing preset is reported as -1
                val preset = (mPreferences.getEqualizerPreset() ?: "-1").toShort()
                equalizerChanged?.invoke(preset)
            }
        }
    }

    override fun subscribe(equalizerChanged: (Short) -> Unit) {
        // A later subscribe replaces the earlier callback and registers the same receiver again.
        this.equalizerChanged = equalizerChanged
        mBroadcastSenderManager.registerBroadcastReceiver(
            broadcastReceiver,
            "equalizer-preset-changed"
        )
    }

    override fun unsubscribe() {
        mBroadcastSenderManager.unregisterBroadcastReceiver(broadcastReceiver)
    }

}
