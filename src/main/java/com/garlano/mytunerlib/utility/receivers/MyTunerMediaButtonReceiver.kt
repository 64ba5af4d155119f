package com.garlano.mytunerlib.utility.receivers

import android.content.Context
import android.content.Intent
import android.support.v4.media.b_2
import com.garlano.mytunerlib.MyTunerApp
import i1.a_2

class MyTunerMediaButtonReceiver : a_2() {
    override fun onReceive(context: Context, intent: Intent) {
        // Only the presence of ORIGIN matters, not its bytes. Tracking happens before the base
        // receiver runs.
        if (intent.getByteArrayExtra("ORIGIN") != null) {
            b_2.h(MyTunerApp, "SLEEP_TIMER", null)
        }
        super.onReceive(context, intent)
    }
}
