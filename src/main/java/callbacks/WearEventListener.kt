package callbacks

import android.app.Activity
import android.view.View
import com.garlano.itunerpro.R

/**
 * Completion side of the main screen's wear check: the Xiaomi wearable service answered, so the
 * wear button is shown.
 */
class WearEventListener(private val activity: Activity) : () -> Unit {
    override fun invoke() {
        activity.findViewById<View>(R.id.action_bar_wear_device)?.visibility = View.VISIBLE
    }
}
