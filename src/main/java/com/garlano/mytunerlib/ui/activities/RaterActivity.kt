package com.garlano.mytunerlib.ui.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import preferences.PreferencesHelper
import app.alarm.ui.RaterFragment

/**
 * Shows the custom app rating flow and records the user's answers.
 */
class RaterActivity : hj.a_2(), RaterFragment.RaterFragmentListener {

    lateinit var preferences: PreferencesHelper
    private val viewCache = LinkedHashMap<Int, View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_rater)
    }

    override fun onStart() {
        super.onStart()

        // Every start replaces the container with the ARG_TYPE 0 screen, so coming back restarts
        // the flow.
        supportFragmentManager.beginTransaction()
                .apply {
                    // Enter and exit slide in from the right; the zeros mean no pop animations.
                    setCustomAnimations(
                            R.anim.slide_in_right,
                            R.anim.slide_out_left,
                            0,
                            0)
                    g(R.id.container,
                            RaterFragment().apply { arguments = Bundle().apply { putInt("ARG_TYPE", 0) } })
                }
                .d()

        MyTunerApp.instance.analyticsManager.sendEvent("CUSTOM_RATER", "SAW_RATER", "", 0L)
    }

    override fun onEnjoyAnswered(answer: Boolean) {
        MyTunerApp.instance.analyticsManager.sendEvent("CUSTOM_RATER",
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
                        // ARG_TYPE 1 is shown only after a yes to the enjoy question.
                        g(R.id.container,
                                RaterFragment().apply { arguments = Bundle().apply { putInt("ARG_TYPE", 1) } })
                    }
                    .d()
        } else {
            finish()
            // A no also sets IS_APP_RATED.
            preferences.putBoolean(preferences.IS_APP_RATED, true)
        }
    }

    override fun onRateAnswered(answer: Boolean) {
        val actionDescription = if (answer) "RATE_YES" else "RATE_NO"

        MyTunerApp.instance.analyticsManager.sendEvent("CUSTOM_RATER", actionDescription, "", 0L)
        if (answer) {
            val appPackageName = MyTunerApp.instance.run {
                // A missing or empty metadata value falls back to the fixed store link.
                metaData?.getString(getString(R.string.manifest_key_app_def_pro_url), "") ?: ""
            }.let { if (it.compareTo("") == 0) {
                "https://play.google.com/store/apps/details?id=com.example.radioplayer"
            } else { it } }

            val it = Intent(Intent.ACTION_VIEW, Uri.parse(appPackageName))
            // IS_APP_RATED is set only when some activity can open the link. The screen finishes
            // either way.
            it.resolveActivity(packageManager)?.run {
                startActivity(it)
                preferences.putBoolean(preferences.IS_APP_RATED, true)
            }
        }
        finish()
    }
}
