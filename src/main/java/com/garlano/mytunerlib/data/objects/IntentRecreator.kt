/*
 * Keeps the three values that identify a reminder and rebuilds an Intent aimed at
 * RemindersReceiver from them.
 */
package com.garlano.mytunerlib.data.objects

import android.content.Context
import android.content.Intent

import com.garlano.mytunerlib.utility.reminder.RemindersReceiver

import java.io.Serializable

/**
 * Intent recreator using RemindersReceiver class
 */
data class IntentRecreator(val calendarId : Long, val radioId : Long, val startTime : Long) : Serializable {

    fun toIntent(context : Context) : Intent {
        return Intent(context, RemindersReceiver::class.java).apply {
            // Building the action from all three values, for example "3-7-1000", keeps Intents for
            // different reminders distinct when Android compares them.
            action = "$calendarId-$radioId-$startTime"
        }
    }
}
