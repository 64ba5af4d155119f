/*
 * Reloads all stored reminders on the IO dispatcher, empties the three in-memory collections, then
 * files each reminder into one of them by its weekday text. Reminders matching no branch are not
 * stored anywhere, but every reminder still advances idCounter.
 */
package app.coroutines

import app.repository.AllRemindersLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.StringTokenizer

suspend fun ReminderManager.loadAllRemindersCoroutine() {
    val reminders = withContext(Dispatchers.IO) { AllRemindersLoader().getAllReminders() }

    // empty lists
    eventReminders.clear()
    remindersByTime.clear()
    programReminders.clear()

    for (rem in reminders) {

        // Add to reminder table
        if ((isEventReminder(rem) && !rem.weekday.contains("SPORTS"))) {
            synchronized(eventReminders) {
                eventReminders.add(rem)
            }
        } else if (isEventReminder(rem) && rem.weekday.contains("SPORTS")) {
            var time = -1L
            synchronized(remindersByTime) {
                try {
                    // Tokens are skipped up to "SPORTS", and the token after it is parsed as the
                    // time. If that token is missing or not numeric, the exception is only
                    // printed, and the reminder is still indexed under -1.
                    val st = StringTokenizer(rem.weekday, ";")
                    while (st.nextToken() != "SPORTS");
                    time = st.nextToken().toLong()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                addToTimeIndex(rem, time)
            }
        } else if (rem.weekday.contains("PROGRAM")) {
            synchronized(programReminders) {
                programReminders.add(rem)
            }
        }

        // set counter for new reminders
        if (rem.id >= idCounter) {
            // Leaves idCounter one past the largest id seen, e.g. ids 3 and 7 give 8.
            idCounter = (rem.id + 1).toInt()
        }
    }
}
