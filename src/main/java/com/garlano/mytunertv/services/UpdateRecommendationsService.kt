package com.garlano.mytunertv.services

import android.app.IntentService
import android.content.Intent

import com.garlano.mytunertv.managers.RecommendationManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class UpdateRecommendationsService : IntentService("RecommendationService") {

    override fun onHandleIntent(intent: Intent?) {
        // The call blocks the worker thread, so onHandleIntent finishes after the recommendations
        // are made.
        runBlocking(Dispatchers.IO) {
            RecommendationManager.getInstance(application).makeRecommendations(application).join()
        }
    }
}
