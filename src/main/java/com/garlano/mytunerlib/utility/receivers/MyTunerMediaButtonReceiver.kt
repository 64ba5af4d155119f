/*
 * A media button receiver that logs a SLEEP_TIMER event for intents carrying an ORIGIN byte array,
 * then always lets the library receiver handle the button.
 */
package com.garlano.mytunerlib.utility.receivers

import android.content.Context
import android.content.Intent
import com.garlano.mytunerlib.MyTunerApp
import androidx.media.session.MediaButtonReceiver

class MyTunerMediaButtonReceiver : MediaButtonReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.getByteArrayExtra("ORIGIN") != null) {
            MyTunerApp.logEvent("SLEEP_TIMER", null)
        }
        super.onReceive(context, intent)
    }
}
