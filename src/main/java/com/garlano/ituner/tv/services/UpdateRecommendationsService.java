package com.garlano.ituner.tv.services;

import android.app.IntentService;
import android.content.Intent;

import com.garlano.ituner.tv.model.RecommendationFactory;

/** Started by the boot receiver's alarm: posts the TV home screen's recommendations again. */
public class UpdateRecommendationsService extends IntentService {

    public UpdateRecommendationsService() {
        super("UpdateRecommendationsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        RecommendationFactory.makeRecommendations(this);
    }
}
