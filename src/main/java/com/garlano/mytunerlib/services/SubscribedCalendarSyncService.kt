package com.garlano.mytunerlib.services

import android.app.IntentService
import android.content.Intent
import android.util.Log
import app.coroutines.RefreshEventsCoroutine
import app.coroutines.SubscribedCalendarsManager

class SubscribedCalendarSyncService : IntentService("SubscribedCalendarSyncService") {

    companion object {
        const val ZERO: Int = 0
    }

    override fun onHandleIntent(intent: Intent?) {

        Log.e("CALENDARSYNCSERVICE", "SERVICE SYNC RUNNING")

        // The sync runs on its own thread, and onHandleIntent waits for it to finish.
        val thread = Thread { SubscribedCalendarsManager.instance?.let { RefreshEventsCoroutine(it).refreshEvents() } }
        thread.start()
        thread.join()
    }
}
