/*
 * Shows an upgrade screen. One text view starts the billing flow with the app's proUrl and the
 * other one closes the screen. While the activity is started, a receiver registered through
 * AppBroadcaster closes it on "disable-ads" and does nothing on "purchase-failed".
 */
package com.garlano.mytunerlib.ui.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.base.BaseActivity
import app.util2.launchBillingFlow
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import app.coroutines.AppBroadcaster
import java.util.LinkedHashMap
import javax.inject.Inject

class CarModeAdvertActivity : BaseActivity(){
    @Inject
    lateinit var broadcastSenderManager: AppBroadcaster
    private lateinit var broadcastReceiver: BroadcastReceiver


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_car_mode_advert)
        // Created once here but registered only from onStart to onStop, so broadcasts sent while
        // the screen is stopped are not seen.
        broadcastReceiver = object : BroadcastReceiver() {

            override fun onReceive(context: Context, intent: Intent?) {
                when (intent?.action) {
                    "disable-ads" -> {
                        finish()
                    }
                    "purchase-failed" -> {

                    }
                }
            }
        }

        // The !! makes onCreate throw if the layout has no view with this id.
        findCachedView<TextView>(R.id.textView19)!!.setOnClickListener {
            launchBillingFlow(this, MyTunerApp.instance().proUrl)
        }
        findCachedView<TextView>(R.id.textView20)!!.setOnClickListener { finish() }

    }

    override fun onStart() {
        super.onStart()
        broadcastSenderManager.registerReceivers(
            broadcastReceiver,
            "disable-ads",
            "purchase-failed"
        )
    }

    override fun onStop() {
        super.onStop()
        broadcastSenderManager.unregisterReceiver(broadcastReceiver)
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }

    private val viewCache: LinkedHashMap<Int, View> = linkedMapOf()
    /**
     * Returns the cached view, or else calls findViewById and caches any non-null result. The cast
     * to T is erased and unchecked, so a wrong T fails where the caller uses the view, not here.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(resId: Int): T? =
        viewCache[resId] as? T
            ?: findViewById<T>(resId)?.also { viewCache[resId] = it }
}
