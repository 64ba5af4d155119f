/*
 * Turns hardware media-button presses into playback actions on the running media service. Only
 * ACTION_DOWN key events from ACTION_MEDIA_BUTTON intents are handled, and each key code maps to
 * pause, play, stop, or a move to the previous or next item. For radios, previous and next share a
 * stack of visited stations, TVPlayerFragment.mPreviousRadios: next pushes the current station and
 * opens an unvisited related one, and previous pops from the stack. For other playables, the
 * item's own previous or next playable is opened, and if there is none, an event is sent through
 * EventsHelper.
 */
package com.garlano.ituner.media.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaButtonReceiver;
import android.util.Log;
import android.view.KeyEvent;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.playback.Playback;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.tv.fragments.TVPlayerFragment;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;

import java.util.List;

public class MediaButtonIntentReceiver extends MediaButtonReceiver {
    /**
     * Every broadcast is routed to processMediaButton, and the superclass onReceive is not
     * invoked.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        processMediaButton(context, intent);
    }

    private void processMediaButton(Context context, Intent intent) {
        // The service is reached through its static instance. When that instance is null, the
        // press is logged and dropped.
        final MediaService service = MediaService.sService;
        if (service == null) {
            Log.e(getClass().getName(), "MediaButtonIntentReceiver service == null");
            return;
        }
        if (!intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

        if (event == null) {
            Log.e(getClass().getName(), "MediaButtonIntentReceiver event == null");
            return;
        }
        int keycode = event.getKeyCode();

        // One press produces a down event and an up event. Acting only on ACTION_DOWN keeps a
        // single press from toggling twice.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }

        Playback playback = service.getmPlayback();
        Log.e(getClass().getName(), "MediaButtonIntentReceiver event keycode: " + keycode);
        switch (keycode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // A press while playing pauses. A press while loading stops with the "BLUETOOTH"
                // source, which cancels the pending load rather than playing. Otherwise the press
                // starts playback.
                if (service.isPlaying()) {
                    playback.pause();
                } else if (service.isLoading()) {
                    playback.stop(false, "BLUETOOTH");
                } else {
                    playback.play();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_SKIP_BACKWARD:
                // A null playable fails the instanceof test, so it takes the non-radio branch,
                // where it finds no previous item and sends CAR_PLAY_PREV.
                Playable playable = service.getCurrentPlayable();

                boolean isRadio = playable instanceof Radio;

                if (isRadio) {
                    // Radios go back through the stations already visited on TV
                    if (isRadio && !TVPlayerFragment.mPreviousRadios.isEmpty()) {
                        // pop takes the most recently left station, so presses walk back in
                        // reverse order. For example, going A to B to C with next pushes A and
                        // then B; previous then opens B, and pressing it again opens A.
                        playback.open(TVPlayerFragment.mPreviousRadios.pop(), "ANDROID_TV");

                    } else {
                        // With an empty stack, the radio's own previous playable is looked up in
                        // the database and opened with the "ANDROID_TV" source.
                        playback.open(playable != null
                                ? playable.getPreviousPlayable(MyApplication.getInstance().getDaoSession())
                                : null, "ANDROID_TV");
                    }
                } else {
                    // For non-radio items, such as podcast episodes, the database supplies the
                    // previous item. When there is none, the CAR_PLAY_PREV event is broadcast
                    // instead.
                    Playable prevRadio = playable != null ? playable.getPreviousPlayable(MyApplication.getInstance().getDaoSession()) : null;
                    if (prevRadio != null) {
                        playback.open(prevRadio, "BLUETOOTH");
                    } else {
                        EventsHelper.sendEvent(context, "com.garlano.mytuner.events.CAR_PLAY_PREV");
                    }
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                playback.stop(false, "BLUETOOTH");
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD:
                Playable currentPlayable = service.getCurrentPlayable();
                boolean currentIsRadio = currentPlayable instanceof Radio;
                if (currentIsRadio) {
                    // Radios advance to the first related station not visited yet
                    Country country = Preferences.getDefaultCountry();
                    if (currentIsRadio && country != null) {
                        List<Radio> fetchedRadios = Radio.getRelated(MyApplication.getInstance().getDaoSession(), currentPlayable.getObjectId(),
                                country.getId(), 5);
                        if (fetchedRadios != null) {
                            // The first fetched station not already in the stack is opened. If the
                            // list is empty, or every fetched station is already in the stack,
                            // nothing opens and nothing is pushed.
                            for (Radio radio : fetchedRadios) {
                                if (!TVPlayerFragment.mPreviousRadios.contains(radio)) {
                                    // The station left is pushed, so "previous" returns to it
                                    // and later presses of "next" skip it.
                                    TVPlayerFragment.mPreviousRadios.push((Radio) currentPlayable);
                                    playback.open(radio, "ANDROID_TV");
                                    // This break leaves only the for loop; the switch is left by
                                    // the break after the branch.
                                    break;
                                }
                            }
                        }

                    }
                } else {
                    // This mirrors the previous case: the next item comes from the database, and
                    // when there is none, the CAR_PLAY_NEXT event is broadcast.
                    Playable nextPodcastEpisode = currentPlayable != null ? currentPlayable.getNextPlayable(MyApplication.getInstance().getDaoSession()) : null;
                    if (nextPodcastEpisode != null) {
                        playback.open(nextPodcastEpisode, "BLUETOOTH");
                    } else {
                        EventsHelper.sendEvent(context, "com.garlano.mytuner.events.CAR_PLAY_NEXT");
                    }
                }
                break;
            // The dedicated pause and play keys act directly, without checking the current state
            // as the toggle does.
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                playback.pause();
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                playback.play();
                break;
        }
    }
}
