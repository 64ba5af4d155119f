/*
 * Resolves a program's radio, requests a reminder through addReminder rather than
 * addDailyReminder, and posts whether it was new as a one-shot localized message.
 */
package app.player.tabs

import app.schedule.RadioProgram as ScheduledProgram
import app.coroutines.addReminder
import util.OnceValue

// Creates a reminder for the program's radio and reports the outcome through [RadioProgrammingTabViewModel.messages].
internal suspend fun RadioProgrammingTabViewModel.saveReminder(program: ScheduledProgram) {
    val id = program.radioId
    // A null radio id or an unknown radio returns before any message is posted, so the user gets
    // no feedback in that case.
    if (id == null) {
        return
    } else {
        val radio = this.radioRepository.getRadioById(id)
        if (radio == null) {
            return
        } else {
            val created = this.reminderManager.addReminder(program, radio)
            val resId = if (created) com.garlano.itunerpro.R.string.TRANS_REMINDER_CREATED else com.garlano.itunerpro.R.string.TRANS_REMINDER_ALREADY_EXISTED
            this.messages.postValue(OnceValue(this.appContext.resources.getString(resId)))
        }
    }
}
