/*
 * Runs a two-step rating prompt in one container. onStart shows the first RaterFragment, a yes to
 * the enjoy question replaces it with the ARG_TYPE 1 step, and a yes to the rate question may open
 * the store page. Each answer is logged to analytics. keyAppRated is set to true after a no to
 * enjoyment, or once the store page has been started.
 */
package com.garlano.mytunerlib.ui.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import app.alarm.ui.RaterFragment
import app.base.BaseActivity
import javax.inject.Inject

/**
 * Shows the custom app rating flow and records the user's answers.
 */
class RaterActivity : BaseActivity(), RaterFragment.RaterFragmentListener {

    @Inject lateinit var preferences: PreferencesHelper
    private val viewCache = LinkedHashMap<Int, View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_rater)
    }

    override fun onStart() {
        super.onStart()

        // The ARG_TYPE 0 screen is added only when the container is empty, so coming back keeps
        // the current step of the flow.
        if (supportFragmentManager.findFragmentById(R.id.container) == null) {
        supportFragmentManager.beginTransaction()
                .apply {
                    // Only the enter and exit animations are given, and the pop pair is 0.
                    setCustomAnimations(
                            R.anim.slide_in_right,
                            R.anim.slide_out_left,
                            0,
                            0)
                    replace(R.id.container,
                            RaterFragment().apply { arguments = Bundle().apply { putInt("ARG_TYPE", 0) } })
                }
                .commit()

        // This is logged inside the check, so SAW_RATER is counted once for each empty container,
        // not on every start.
        MyTunerApp.instance.analyticsManager.logEvent("CUSTOM_RATER", "SAW_RATER", "", 0L)
        }
    }

    override fun onEnjoyAnswered(answer: Boolean) {
        MyTunerApp.instance.analyticsManager.logEvent("CUSTOM_RATER",
                if (answer) "ENJOY_YES"
                else "ENJOY_NO",
                "",
                0L)

        if (answer) {
            // Swipe to the left from the right
            supportFragmentManager.beginTransaction()
                    .apply {
                        setCustomAnimations(
                                R.anim.slide_in_right,
                                R.anim.slide_out_left,
                                0,
                                0)
                        replace(R.id.container,
                                RaterFragment().apply { arguments = Bundle().apply { putInt("ARG_TYPE", 1) } })
                    }
                    .commit()
        } else {
            // A no ends the flow without the rating step and still sets keyAppRated to true, the
            // same flag a started store page sets.
            finish()
            preferences.putBoolean(preferences.keyAppRated, true)
        }
    }

    override fun onRateAnswered(answer: Boolean) {
        val actionDescription = if (answer) "RATE_YES" else "RATE_NO"

        MyTunerApp.instance.analyticsManager.logEvent("CUSTOM_RATER", actionDescription, "", 0L)
        if (answer) {
            val storeUrl = MyTunerApp.instance.run {
                // A missing metadata bundle or key gives an empty string, which is then replaced
                // by the fixed store address below.
                getMetaData()?.getString(getString(R.string.manifest_key_app_def_pro_url), "") ?: ""
            }.let { if (it.compareTo("") == 0) {
                "https://play.google.com/store/apps/details?id=com.example.radioplayer"
            } else { it } }

            val rateIntent = Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl))
            // If no app can handle the link, nothing is started and keyAppRated stays unset;
            // finish runs in either case.
            rateIntent.resolveActivity(packageManager)?.run {
                startActivity(rateIntent)
                preferences.putBoolean(preferences.keyAppRated, true)
            }
        }
        finish()
    }
}
