/*
 * Schedules a recurring refresh of recommendations, using JobScheduler on Lollipop and later and
 * an inexact repeating AlarmManager wakeup on older releases. Both paths take their interval from
 * BootUpReceiver constants. A null context skips scheduling entirely; only the log line still
 * runs.
 */
package com.garlano.mytunertv.workers

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

import com.garlano.mytunertv.receivers.BootUpReceiver
import com.garlano.mytunertv.services.UpdateRecommendationsJobService
import com.garlano.mytunertv.services.UpdateRecommendationsService

object BackgroundScheduler {

    /**
     * Configure the alarm or job scheduler according to the version of Android currently used.
     */
    fun scheduleRecommendationUpdate(context: Context?) {
        Log.d("BootUpReceiver", "Scheduling recommendations update")
        if (context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val componentName = ComponentName(context, UpdateRecommendationsJobService::class.java)
                // The job id is fixed at 0, so scheduling again replaces the earlier job with that
                // id instead of adding a second one.
                val scheduler = JobInfo.Builder(0, componentName)
                        .setPeriodic(BootUpReceiver.PERIODIC_TIME)
                val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                jobScheduler.schedule(scheduler.build())
            } else {
                val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                val recommendationIntent = Intent(context, UpdateRecommendationsService::class.java)
                // With ELAPSED_REALTIME_WAKEUP the trigger time counts from boot, so INITIAL_DELAY
                // marks a moment after boot rather than after this call, and the alarm can wake
                // the device.
                alarmManager.setInexactRepeating(
                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        BootUpReceiver.INITIAL_DELAY,
                        BootUpReceiver.PERIODIC_TIME,
                        PendingIntent.getService(context, 0, recommendationIntent, 0)
                )
            }
        }
    }

}
