/*
 * Listens for broadcasts and, when the action ends with the boot-completed action, asks
 * BackgroundScheduler to schedule the recommendation update; a null intent or action does nothing.
 */
package com.garlano.mytunertv.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.garlano.mytunertv.workers.BackgroundScheduler

class BootUpReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent != null) {
            val action = intent.action
            if (action != null) {
                // A suffix match, not equality, so any action string ending with that text also
                // triggers scheduling.
                if (action.endsWith(Intent.ACTION_BOOT_COMPLETED)) {
                    BackgroundScheduler.scheduleRecommendationUpdate(context)
                }
            }
        }
    }

    companion object {
        const val TAG = "BootUpReceiver"
        /**
         * 30 × 60 × 1000 = 1,800,000 milliseconds, thirty minutes.
         */
        const val PERIODIC_TIME = 30L * 60L * 1000L
        const val INITIAL_DELAY = 5000L // 5 seconds
    }
}
