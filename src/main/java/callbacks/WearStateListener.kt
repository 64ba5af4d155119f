package callbacks

import android.app.Activity
import android.view.View
import com.garlano.itunerpro.R
import timber.log.Timber

/**
 * Error side of the main screen's wear check: no Xiaomi wearable service answered, so the wear
 * button stays hidden.
 */
class WearStateListener(private val activity: Activity) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Timber.w(error, "Wear device check failed")
        activity.findViewById<View>(R.id.action_bar_wear_device)?.visibility = View.GONE
    }
}
