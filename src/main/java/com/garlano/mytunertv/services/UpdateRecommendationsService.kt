package com.garlano.mytunertv.services

import android.app.IntentService
import android.content.Intent

import com.garlano.mytunertv.managers.RecommendationManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class UpdateRecommendationsService : IntentService("RecommendationService") {

    override fun onHandleIntent(intent: Intent?) {
        // The launch returns immediately, so onHandleIntent finishes before the recommendations
        // are made.
        CoroutineScope(Job() + Dispatchers.IO).launch {
            RecommendationManager.getInstance(application).makeRecommendations(application)
        }
    }
}
