/*
 * Builds and posts the player notification from the state of MediaService's media session. The
 * constructor attaches a MediaControllerCompat to the service's session token and, on Android O
 * and later, creates the channel the builder posts to. getNotification reads the controller's
 * current metadata and playback state on each call. startNotification posts it under one fixed id,
 * and stopNotification removes it only after a start.
 */
package com.garlano.ituner.media;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.itunerlib.R;

/**
 * The player's foreground notification, built from the media session of MediaService: what plays
 * now, and a play/pause button that goes back to the session.
 */
public class MediaNotificationManager {
    private static final int NOTIFICATION_ID = 412;
    private static final String CHANNEL_ID = "com.garlano.ituner.CHANNEL_PLAYER";

    private final MediaService mService;
    private final MediaControllerCompat mController;
    private final NotificationManager mNotificationManager;
    private boolean mStarted;

    public MediaNotificationManager(MediaService service) throws RemoteException {
        mService = service;
        // Throws RemoteException when the controller can't attach to the session, so no manager is
        // built.
        mController = new MediaControllerCompat(service, service.getSessionToken());
        mNotificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification needs an existing channel; low importance shows it without
        // sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    service.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    public Notification getNotification() {
        // Only-alert-once lets repeated posts update the notification without alerting again.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mService, CHANNEL_ID)
                .setSmallIcon(AppSettingsManager.getInstance().isAlarmApp() ? R.drawable.myalarm_notification_icon : R.drawable.ic_status)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setWhen(0);

        MediaMetadataCompat metadata = mController.getMetadata();
        // With no metadata yet, the notification shows only its icon and the button.
        if (metadata != null) {
            MediaDescriptionCompat description = metadata.getDescription();
            builder.setContentTitle(description.getTitle())
                    .setContentText(description.getSubtitle())
                    .setLargeIcon(description.getIconBitmap());
        }

        PlaybackStateCompat state = mController.getPlaybackState();
        // A missing state counts as not playing, so the button shows Play.
        boolean playing = state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING;
        // The button's intent goes through MediaButtonReceiver to the service, which toggles
        // between play and pause.
        builder.addAction(new NotificationCompat.Action(
                playing ? R.drawable.ic_media_pause_dark : R.drawable.ic_media_play_dark,
                playing ? "Pause" : "Play",
                MediaButtonReceiver.buildMediaButtonPendingIntent(mService, PlaybackStateCompat.ACTION_PLAY_PAUSE)));

        Intent intent = new Intent("com.garlano.ituner.NOTIFICATION_LAUNCH_ACTIVITY");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The package limits the implicit action to this app. NEW_TASK is required because the
        // activity starts from outside an activity context. FLAG_UPDATE_CURRENT reuses one pending
        // intent across rebuilds.
        intent.setPackage(mService.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setContentIntent(PendingIntent.getActivity(mService, 98, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        return builder.build();
    }

    public void startNotification() {
        // Posting again under the same id replaces the shown notification, so this call also
        // serves as an update.
        mNotificationManager.notify(NOTIFICATION_ID, getNotification());
        mStarted = true;
    }

    public void stopNotification() {
        if (mStarted) {
            mStarted = false;
            mNotificationManager.cancel(NOTIFICATION_ID);
        }
    }
}
