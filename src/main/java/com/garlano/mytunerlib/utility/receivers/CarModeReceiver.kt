/*
 * When the system enters car mode, sends an in-app "auto-start" local broadcast through the
 * application instance and records a CAR_PLAY analytics event. Other actions are ignored.
 */
package com.garlano.mytunerlib.utility.receivers

import android.app.UiModeManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.garlano.mytunerlib.MyTunerApp
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class CarModeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent) {
        var action = intent.action
        if (UiModeManager.ACTION_ENTER_CAR_MODE == action) {
            LocalBroadcastManager.getInstance(MyTunerApp.getInstance())
                    .sendBroadcast(Intent("auto-start"))
            MyTunerApp.getInstance().analyticsManager.trackEvent("CAR_PLAY", null)
        }
    }
}
