/*
 * Builds a reminder for a radio program, either weekly-recurring or set for the next single
 * airing, and adds it to the manager's programReminders list and repository. A recurring reminder
 * encodes the selected weekdays in its weekday string. A one-time reminder encodes the epoch
 * millisecond of the next start in the program's own time zone. An equal recurring reminder
 * replaces the held one and is written again, while an equal one-time reminder gives false.
 */
package app.coroutines

import app.schedule.Reminder
import app.schedule.RadioProgram as ScheduledProgram
import app.util2.concatWithSemicolon
import app.util2.firstCall
import com.garlano.mytunerlib.data.objects.Radio
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

suspend fun addRadioReminder(
    syncRemoteId: Int,
    radio: Radio,
    program: ScheduledProgram,
    isRecurring: Boolean,
    reminderManager: ReminderManager
) : Boolean
{
    val radioTitle = radio.title
    val programTitle = program.title
    val startTime = program.startTime
    val endTime = program.endTime
    var recurringPeriod: String
    if (isRecurring)
    {
        var onSunday = program.sunday
        firstCall = true
        if (onSunday) {
            recurringPeriod = "WEEKLY;Sun"
        } else {
            recurringPeriod = "WEEKLY;"
        }
        if (program.monday) {
            recurringPeriod = concatWithSemicolon(recurringPeriod, "Mon")
        }
        if (program.tuesday) {
            recurringPeriod = concatWithSemicolon(recurringPeriod, "Tue")
        }
        if (program.wednesday) {
            recurringPeriod = concatWithSemicolon(recurringPeriod, "Wed")
        }
        if (program.thursday) {
            recurringPeriod = concatWithSemicolon(recurringPeriod, "Thu")
        }
        if (program.friday) {
            recurringPeriod = concatWithSemicolon(recurringPeriod, "Fri")
        }
        if (program.saturday) {
            recurringPeriod = concatWithSemicolon(recurringPeriod, "Sat")
        }
        // Days are appended in Sunday-to-Saturday order, and ;PROGRAM always ends the string.
        recurringPeriod = recurringPeriod + ";PROGRAM"
    }
    else
    {
        val mCal = GregorianCalendar(TimeZone.getTimeZone(program.timeZone))
        val programStartSeconds = program.startTime
        // Seconds since midnight in the program's time zone, so 14:30:05 gives 5 + 1800 + 50400 =
        // 52205; startTime is compared as the same kind of value.
        val currentTimeSeconds = mCal.get(Calendar.SECOND) + mCal.get(Calendar.MINUTE) * 60 + mCal.get(
            Calendar.HOUR_OF_DAY
        ) * 60 * 60
        // A start that has passed, or is exactly now, moves the search to tomorrow.
        if (programStartSeconds <= currentTimeSeconds) {
            mCal.add(Calendar.DATE, 1)
        }
        val mToday = mCal.get(Calendar.DAY_OF_WEEK)
        mCal.set(Calendar.HOUR_OF_DAY, 0)
        mCal.set(Calendar.MINUTE, 0)
        mCal.set(Calendar.SECOND, 0)
        mCal.set(Calendar.MILLISECOND, 0)
        // Days until the next selected weekday, counted from DAY_OF_WEEK (1 = Sunday); 0 if none is selected
        var dayDiff = 0
        val days = listOf(
            program.sunday,
            program.monday,
            program.tuesday,
            program.wednesday,
            program.thursday,
            program.friday,
            program.saturday
        )
        for (i in 0..6) {
            // Walks forward from the search day. With mToday 6 (Friday) and only Monday selected,
            // i = 3 gives index (5 + 3) % 7 = 1, so dayDiff is 3.
            if (days[(mToday - 1 + i) % 7]) {
                dayDiff = i
                break
            }
        }
        mCal.add(Calendar.DAY_OF_MONTH, dayDiff)
        val millis = mCal.timeInMillis
        // Midnight of the chosen day plus startTime seconds gives the airing instant, so 52205
        // lands at 14:30:05 that day.
        mCal.timeInMillis = millis + programStartSeconds * 1000
        recurringPeriod = "ONETIME;${mCal.timeInMillis}" + ";PROGRAM"
    }
    val reminder = Reminder(
        id = syncRemoteId.toLong(),
        title = radioTitle,
        subtitle = programTitle,
        startTime = startTime,
        endTime = endTime,
        weekday = recurringPeriod,
        timezone = program.timeZone,
        radioId = radio.id,
        date = null
    )
    // listed is true when an equal reminder is already held. A recurring reminder replaces
    // it, and a one-time one is left unchanged.
    val alreadyListed = reminderManager.programReminders.let { reminders ->
        val listed = reminders.contains(reminder)
        synchronized(reminders) {
            if (listed.not() || isRecurring) {
                if (listed && isRecurring) {
                    reminders.remove(reminder)
                }
                reminders.add(reminder)
            }
        }
        return@let listed
    }
    // Only a duplicate one-time reminder stops here. Every other case is written, and true means
    // addReminder did not return -1.
    if (alreadyListed && isRecurring.not()) {
        return false
    } else {
        return reminderManager.reminderRepository.addReminder(reminder) != -1L
    }
}
