/*
 * Acts as a pass-through launcher: reads notification and deep-link extras, starts the phone or
 * tablet splash screen with them, then finishes. handleIntent logs an open event for some ORIGIN
 * values and fills radioId, podcastId, tab, homeTab or host. launchTarget must run after it, since
 * it reads those fields together with the raw intent extras. Both entry points clear the two ids
 * after launching.
 */
package com.garlano.mytunerlib.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.ui.activities.tablet.TabletSplashActivity

class StarterSplashActivity : Activity(){
    var radioId: Long? = null
    var podcastId: Long? = null
    var tab: String? = null
    var host: String? = null
    var homeTab: String? = null
    fun handleIntent(intent: Intent){

        val origin: Int = intent.getIntExtra("ORIGIN", -1)
        if (origin != -1) {
            // ORIGIN 0 or 1 counts as a reminder open and 2 as a calendar-subscription open; any
            // other value logs nothing.
            val appInstanceBroadcastKey: String = when (origin) {
                0, 1 -> "APP_OPENED_BY_REMINDER"
                2 -> "APP_OPENED_BY_CALENDAR_SUBSCRIPTION"
                else -> ""
            }
            if (!appInstanceBroadcastKey.isEmpty()) {
                MyTunerApp.logEvent(appInstanceBroadcastKey, null)
            }
        }
        Log.e("HANDLE INTENT", "checking notification")
        // Only the first present key of podcasts, radio, tab and present is read. The try yields
        // Unit, so a podcasts value that is present but unparsable still stops the chain.
        intent.getStringExtra("podcasts")?.let {
            // An unparsable id keeps the previous value
            try { this.podcastId = it.toLong() } catch (e: Throwable) {}
        }
            ?: run {
                intent.getStringExtra("radio")?.let {
                    try { this.radioId = it.toLong() } catch (e: Throwable) {}
                }
                ?: run {
                    intent.getStringExtra("tab")?.let {
                        if(it == "home"){
                            // Taken only for tab "home"; launchTarget forwards it as hometab.
                            this.homeTab = intent.getStringExtra("home_tab_key")
                        }
                        this.tab = it

                    } ?: run {
                        intent.getStringExtra("present")?.let { this.host = it }
                    }
                }
            }

    }
    fun launchTarget() {
        val activityClass: Class<out Activity> = if (resources.getBoolean(R.bool.is_tablet)) 
            TabletSplashActivity::class.java else
            SplashActivity::class.java
        val intent = Intent(this@StarterSplashActivity, activityClass)

        this.intent.getStringExtra("query")?.let {
            intent.putExtra("query", it)
        }

        // A real podcasts extra wins, and an absent or "-1" one falls back to podcastId. Example:
        // no extra and podcastId 42 give "42", sent as the Long 42; "abc" throws on toLong and
        // nothing is sent.
        val podcastIDString = this.intent.getStringExtra("podcasts") ?: "-1"
        var podcastID = if(podcastIDString == "-1"){
            this.podcastId?.toString() ?: podcastIDString
        }else podcastIDString

        // A Long RADIOID goes on as RADIOID; otherwise a parsed radio string goes on as
        // RADIOID_DL.
        this.intent.getLongExtra("RADIOID", -1L).let {
            if (it != -1L) {
                intent.putExtra("RADIOID", it)
            } else {
                this.radioId?.let { intent.putExtra("RADIOID_DL", it) }
            }
        }
        podcastID.let {
            try {
                if(it.toLong() != -1L) intent.putExtra("podcasts", it.toLong())
            }catch (e : Throwable){

            }
        }
        // hometab is sent only together with a tab.
        this.tab?.let {
            intent.putExtra("tab", it)
            this.homeTab?.let {
                intent.putExtra("hometab", it)
            }
        }
        this.host?.let {
            intent.putExtra("host", it)
        }
        startActivity(intent)
    }
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = this.intent
        handleIntent(intent)
        launchTarget()
        // Cleared so a later intent does not reuse them.
        this.radioId = null
        this.podcastId = null
        this.finish()
    }

    /**
     * Unlike onCreate, this path does not finish the activity.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.e("StartSplash","onNewIntent")
        handleIntent(intent)
        launchTarget()
        this.radioId = null
        this.podcastId = null
    }
}
