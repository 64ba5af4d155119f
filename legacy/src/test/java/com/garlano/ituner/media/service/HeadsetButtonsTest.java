package com.garlano.ituner.media.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.bluetooth.BluetoothHeadset;
import android.content.Intent;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import com.garlano.ituner.LegacyTestProcess;
import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.tv.fragments.TVPlayerFragment;
import com.garlano.mytuner.dataprovider.db.objects.Radio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A headset's media keys pause and resume the playing station, step to a related one and back (MediaButtonIntentReceiver); unplugging it stops the player. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetButtonsTest {

    /** What the system sends for one press of a headset key. */
    private static void press(Application app, int keyCode) {
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, keyCode)));
    }

    @Test
    public void theHeadsetKeysPauseAndResumeAndUnpluggingStops() throws Exception {
        LegacyTestProcess process = new LegacyTestProcess("/media/radio-1001.wav");
        Application app = process.app;

        // the app starts (its splash starts the player service) and a station is picked from a list
        process.startFromSplash(null);
        process.runServiceUntil(PlaybackStateCompat.STATE_STOPPED);
        MediaService.sService.open(Radio.get(MyApplication.getInstance().getDaoSession(), 1001), "LIST", "STATIONS");
        process.runServiceUntil(PlaybackStateCompat.STATE_PLAYING);

        press(app, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        process.runServiceUntil(PlaybackStateCompat.STATE_PAUSED);
        press(app, KeyEvent.KEYCODE_MEDIA_PLAY);
        process.runServiceUntil(PlaybackStateCompat.STATE_PLAYING);

        app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED).setPackage(app.getPackageName())
                .putExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED));
        process.runServiceUntil(PlaybackStateCompat.STATE_STOPPED);
    }

    @Test
    public void previousAfterNextGoesBackToTheStationLeft() throws Exception {
        LegacyTestProcess process = new LegacyTestProcess("/media/radio-1002.wav", "/media/radio-1005.wav");
        Application app = process.app;
        TVPlayerFragment.mPreviousRadios.clear();
        process.startFromSplash(null);
        process.runServiceUntil(PlaybackStateCompat.STATE_STOPPED);
        // the server places the device in Portugal; the listener's country is the United Kingdom
        for (int i = 0; i < 100 && AppSettingsManager.getInstance().getLatitude() == null; i++) LegacyTestProcess.idle(100);
        Preferences.setDefaultCountryCode("GB");
        MediaService.sService.open(Radio.get(MyApplication.getInstance().getDaoSession(), 1002), "LIST", "STATIONS");
        process.runServiceUntil(PlaybackStateCompat.STATE_PLAYING);

        // next tries the country's related news station, which does not play here; previous goes back
        press(app, KeyEvent.KEYCODE_MEDIA_NEXT);
        LegacyTestProcess.idle(100);
        process.runServiceUntil(PlaybackStateCompat.STATE_STOPPED);
        press(app, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        LegacyTestProcess.idle(100);
        process.runServiceUntil(PlaybackStateCompat.STATE_PLAYING);
        assertEquals(1002, MediaService.sService.getCurrentPlayable().getObjectId());
    }
}
