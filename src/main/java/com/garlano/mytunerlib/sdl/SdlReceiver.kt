package com.garlano.mytunerlib.sdl

import android.content.Context
import android.content.Intent
import android.os.Build
import com.smartdevicelink.transport.SdlBroadcastReceiver

/**
 * Starts SdlService when a head unit asks for the app.
 */
class SdlReceiver : SdlBroadcastReceiver() {
    override fun onSdlEnabled(context: Context, intent: Intent) {
        val service = Intent(context, SdlService::class.java)
        // SdlService goes to the foreground in onCreate, as a service started this way must on O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(service)
        else context.startService(service)
    }
}
