/*
 * Serializable record of a reminder that builds its broadcast intent on demand.
 */
package app.schedule

import android.content.Context
import android.content.Intent
import com.garlano.mytunerlib.utility.reminder.RemindersReceiver
import java.io.Serializable

data class IntentRecreator(val calendarId: Long, val radioId: Long, val startTime: Long) : Serializable {

    fun createIntent(context: Context): Intent {
        val intent = Intent(context, RemindersReceiver::class.java)
        // An action such as "3-42-1000" keeps each reminder's intent distinct.
        intent.action = "$calendarId-$radioId-$startTime"
        return intent
    }

}
