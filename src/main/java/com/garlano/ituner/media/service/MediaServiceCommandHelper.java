/*
 * Builds and sends command intents for MediaService. Each command is an intent with the action
 * "NOTIFICATION_COMMAND" and the command name in the extra of the same key, with optional extras
 * merged in; most commands also carry "EXTRA_FROM" to name where the request came from. The issue
 * methods deliver their intent through sendCommand, which starts the service from a new thread, as
 * a foreground service on API 26 and later. The getIntentFor methods only return the intent, and
 * startService starts the service with no command at all.
 */
package com.garlano.ituner.media.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.PodcastEpisode;

import java.util.Objects;

public class MediaServiceCommandHelper {
    /**
     * On API 26 and later, a service started while the app may be in the background must go
     * through startForegroundService. The service must then call startForeground shortly after it
     * starts.
     */
    public static void startService(Context context) {
        Intent intent = new Intent(context, MediaService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * The intent is returned rather than sent, so the caller decides how and when it is delivered.
     */
    public static Intent getIntentForCloseCommand(Context context) {
        return getIntentForCommand(context, "CLOSE", null);
    }

    private static Intent getIntentForCommand(Context context, String command, Bundle extras) {
        Intent i = new Intent(context, MediaService.class);
        i.setAction("NOTIFICATION_COMMAND");
        // The action marks the intent as a command, while the command name itself travels in the
        // extra keyed "NOTIFICATION_COMMAND".
        i.putExtra("NOTIFICATION_COMMAND", command);
        if (extras != null) {
            // putExtras merges the given keys into the intent, so an extra named
            // "NOTIFICATION_COMMAND" would replace the command set just above.
            i.putExtras(extras);
        }
        return i;
    }

    public static Intent getIntentForPlayStopCommand(Context context, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_FROM", source);
        return getIntentForCommand(context, "PLAY_STOP", bundle);
    }

    public static void issueAlarmCommand(Context context) {
        sendCommand(context, "ALARM", null);
    }

    /**
     * item must be non-null, because toString and getObjectId are called on it. When playableType
     * is "PODCAST_EPISODE", item is cast to PodcastEpisode, so any other class passed with that
     * type throws ClassCastException. Objects.equals tolerates a null playableType.
     */
    public static void issueOpenFromID(Context context, Playable item, String playableType, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_FROM", source);
        Log.d("MP", "MediaServiceCommandHelper.issueOpenFromID: " + playableType + " - " + item.toString());
        bundle.putLong("EXTRA_ITEM_ID", item.getObjectId());
        bundle.putString("EXTRA_ITEM_TYPE", playableType);
        if (Objects.equals(playableType, "PODCAST_EPISODE")) {
            bundle.putLong("EXTRA_ITEM_PARENT_ID", ((PodcastEpisode) item).getEpisodeId());
        }
        sendCommand(context, "PLAY_THIS", bundle);
    }

    public static void issueOpenLastRadioCommand(Context context) {
        sendCommand(context, "OPEN_LAST_RADIO", null);
    }

    public static void issuePlayCommand(Context context, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_FROM", source);
        sendCommand(context, "PLAY", bundle);
    }

    public static void issuePlayNextCommand(Context context) {
        sendCommand(context, "PLAY_NEXT", null);
    }

    public static void issuePlayPauseCommand(Context context, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_FROM", source);
        sendCommand(context, "PLAY_PAUSE", bundle);
    }


    /**
     * Two sources travel together: EXTRA_FROM for the caller and EXTRA_APP_FROM for the app
     * action.
     */
    public static void issuePlayStopCommand(Context context, String source, String appActionSource) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_FROM", source);
        bundle.putString("EXTRA_APP_FROM", appActionSource);
        sendCommand(context, "PLAY_STOP", bundle);
    }

    /**
     * The radio id goes under "intent_radio_id", not EXTRA_ITEM_ID, so the service must read it
     * from that key for this command.
     */
    public static void issueStartRadioFromIntentCommand(Context context, long radioId) {
        Bundle bundle = new Bundle();
        bundle.putLong("intent_radio_id", radioId);
        sendCommand(context, "INTENT_RADIO", bundle);
    }

    public static void issueStopCastingCommand(Context context) {
        sendCommand(context, "CMD_STOP_CASTING", null);
    }

    public static void issueStopCommand(Context context, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_FROM", source);
        sendCommand(context, "STOP", bundle);
    }

    public static void issueSuggestedCommand(Context context, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_FROM", source);
        sendCommand(context, "PLAY_SUGGESTED", bundle);
    }

    public static void issueToggleFavoriteCommand(Context context) {
        sendCommand(context, "FAVORITE", null);
    }

    public static void issueUnavailableCommand(Context context, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_FROM", source);
        sendCommand(context, "UNAVAILABLE", bundle);
    }

    private static void sendCommand(Context context, String command, Bundle extras) {
        // A missing context or an empty command drops the request silently, and no thread is
        // started.
        if (context == null || command == null || command.isEmpty()) {
            return;
        }
        // The intent is built and started on a fresh thread, so the call returns at once. Commands
        // issued one after another run on separate threads and are not guaranteed to arrive in
        // order.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Intent i = getIntentForCommand(context, command, extras);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextCompat.startForegroundService(context, i);
                } else context.startService(i);
            }
        });
        thread.start();
    }
}
