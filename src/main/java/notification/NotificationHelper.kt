package notification

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationManagerCompat

/**
 * Posts the app's ready-made notifications.
 */
class NotificationHelper(private val context: Context) {

    /**
     * A notification with the same tag and id replaces the one shown before.
     */
    fun showNotification(tag: String?, id: Int, notification: Notification) {
        NotificationManagerCompat.from(context).notify(tag, id, notification)
    }
}
