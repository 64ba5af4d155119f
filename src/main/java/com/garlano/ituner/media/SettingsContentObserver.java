/*
 * Tracks the direction of the last music volume change. The constructor records the current music
 * stream level, and each onChange compares against it, setting MediaService.mIncreasedVolume true
 * on a rise and false on a fall.
 */
package com.garlano.ituner.media;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import com.garlano.ituner.media.service.MediaService;

public class SettingsContentObserver extends ContentObserver {

    /**
     * Baseline in volume steps, updated only on a change, so notifications at the same level leave
     * the flag alone.
     */
    int previousVolume;

    final Context context;

    public SettingsContentObserver(Context context, Handler handler) {
        super(handler);

        this.context = context;

        AudioManager audio = (AudioManager) this.context.getSystemService(
                Context.AUDIO_SERVICE);

        previousVolume = audio.getStreamVolume( AudioManager.STREAM_MUSIC );
    }
    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        AudioManager audio = (AudioManager) context.getSystemService(
                Context.AUDIO_SERVICE);

        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Example: a baseline of 7 and a current level of 5 give a delta of 2, which counts as a
        // decrease.
        int delta = previousVolume - currentVolume;

        if(delta > 0)
        {
            MediaService.mIncreasedVolume = false;

            previousVolume = currentVolume;
        }
        else if(delta < 0)
        {
            MediaService.mIncreasedVolume = true;

            previousVolume = currentVolume;
        }
    }
}
