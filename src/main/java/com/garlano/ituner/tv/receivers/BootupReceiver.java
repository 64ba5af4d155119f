/*
 * onReceive filters the broadcast by device type and action, then scheduleRecommendationUpdate
 * registers an inexact repeating wakeup alarm that starts UpdateRecommendationsService every half
 * hour.
 */
package com.garlano.ituner.tv.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.tv.services.UpdateRecommendationsService;

/**
 * Schedules the update of recommendations.
 */
public class BootupReceiver extends BroadcastReceiver {

  private static final String TAG = "BootupReceiver";

  // delay initial check a few seconds
  private static final long INITIAL_DELAY = 5000;

  private void scheduleRecommendationUpdate(Context context) {
    Log.d(TAG, "Scheduling recommendations update");
    AlarmManager alarmManager =
        (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    Intent recommendationIntent = new Intent(context, UpdateRecommendationsService.class);
    // Request code 0 with flags 0 yields an equal PendingIntent on every boot, so setting the
    // alarm again replaces the earlier one rather than adding another.
    PendingIntent alarmIntent = PendingIntent.getService(
        context, 0, recommendationIntent, 0);

    // ELAPSED_REALTIME counts from boot, so a 5000 ms trigger means five seconds after boot; if
    // that moment has passed the alarm fires at once, and being inexact the system may shift it.
    alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
        INITIAL_DELAY,
        AlarmManager.INTERVAL_HALF_HOUR,
        alarmIntent);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.d(TAG, "BootupReceiver initiated");
    // Schedule the UpdateRecommendationsService on TV devices not running Huawei TV OS.
    if (MyApplication.getInstance().isTV() && !MyApplication.getInstance().isHuaweiTV()) {
      // endsWith accepts any action ending in the boot-completed string; other actions schedule
      // nothing.
      if (intent.getAction().endsWith(Intent.ACTION_BOOT_COMPLETED)) {
        scheduleRecommendationUpdate(context);
      }
    }
  }
}
