package com.garlano.ituner.application.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.garlano.ituner.application.activities.CalendarSubscriptionsManager;

public class SubscribedCalendarSyncService extends IntentService {

    public static final String ACTION_MYTUNER_CALENDAR_SYNC = "com.garlano.ituner.ACTION_MYTUNER_CALENDAR_SYNC";
    private Thread runner;


    /**
     * Android instantiates the service through this public no-argument constructor.
     */
    public SubscribedCalendarSyncService() {
        super("SubscribedCalendarSyncService");
    }

    public SubscribedCalendarSyncService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Log.d("CALENDARSYNCSERVICE", "SERVICE SYNC RUNNED");
        // The refresh runs on its own thread and onHandleIntent waits for it to finish. The
        // IntentService stops itself once all queued intents are handled.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                CalendarSubscriptionsManager.getInstance().refreshEvents();
            }
        });
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

    }
}
