package com.garlano.mytunertv.services

import android.app.job.JobParameters
import android.app.job.JobService

import com.garlano.mytunertv.managers.RecommendationManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class UpdateRecommendationsJobService : JobService() {
    override fun onStartJob(params: JobParameters?): Boolean {
        // The work runs in a new IO scope, so onStartJob returns at once; the job is finished
        // once the recommendations are made.
        CoroutineScope(Job() + Dispatchers.IO).launch {
            RecommendationManager.getInstance(application).makeRecommendations(application).join()
            jobFinished(params, false)
        }
        // True tells the system the job is still running in the background.
        return true
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        // False asks the system not to reschedule a stopped job.
        return false
    }
}
