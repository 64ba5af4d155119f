package app.alarm2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.garlano.mytunerlib.ui.activities.SplashActivity

/**
 * SplashActivity's "remote-done" receiver: once the remote config has loaded the splash counts as
 * shown, and a redirect that device registration left pending is made now.
 */
class RemoteDoneReceiver(private val activity: SplashActivity) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        activity.splashShown = true
        if (activity.pendingRedirect) {
            activity.startMainActivity(activity.intent.getStringExtra("query"))
            activity.pendingRedirect = false
        }
    }
}
