package com.garlano.ituner.media.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothHeadset;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.application.activities.SplashActivity;
import com.garlano.ituner.data.APISyncService;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.DatabaseManager;
import com.garlano.mytuner.dataprovider.db.objects.Radio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import stubserver.StubServer;

/** A headset's media keys pause and resume the playing station (MediaButtonIntentReceiver); unplugging it stops the player. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetButtonsTest {

    private MediaService service;
    private int startId;

    private void runServiceUntil(Application app, int state) throws InterruptedException {
        for (int i = 0; i < 200 && (service == null || service.getPlayerState() != state); i++) {
            Intent command;
            while ((command = shadowOf(app).getNextStartedService()) != null) {
                if (!MediaService.class.getName().equals(command.getComponent().getClassName())) continue;
                if (service == null) service = Robolectric.buildService(MediaService.class, command).create().get();
                service.onStartCommand(command, 0, ++startId);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(state, service.getPlayerState());
    }

    /** What the system sends for one press of a headset key. */
    private static void press(Application app, int keyCode) {
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, keyCode)));
    }

    @Test
    public void theHeadsetKeysPauseAndResumeAndUnpluggingStops() throws Exception {
        // a new process: no player service yet, settings read afresh as MyApplication.onCreate does (an earlier test in this JVM left its own)
        MediaService.sService = null;
        java.lang.reflect.Field settings = AppSettingsManager.class.getDeclaredField("sInstance");
        settings.setAccessible(true);
        settings.set(null, null);
        AppSettingsManager.getInstance().init(RuntimeEnvironment.getApplication());
        String base = StubServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        DataSource stream = DataSource.toDataSource(base + "/media/radio-1001.wav");
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(stream) ? new ShadowMediaPlayer.MediaInfo(60000, 10) : null);
        DatabaseManager.setIsInitialized(false);
        DatabaseManager.InitializeDB(app);
        Robolectric.buildService(APISyncService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Preferences.setBooleanSetting(R.string.pref_key_finished_onboarding, true);

        // the app starts (its splash starts the player service) and a station is picked from a list
        Robolectric.buildActivity(SplashActivity.class).setup();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        runServiceUntil(app, PlaybackStateCompat.STATE_STOPPED);
        MediaService.sService.open(Radio.get(MyApplication.getInstance().getDaoSession(), 1001), "LIST", "STATIONS");
        runServiceUntil(app, PlaybackStateCompat.STATE_PLAYING);

        press(app, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        runServiceUntil(app, PlaybackStateCompat.STATE_PAUSED);
        press(app, KeyEvent.KEYCODE_MEDIA_PLAY);
        runServiceUntil(app, PlaybackStateCompat.STATE_PLAYING);

        app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED).setPackage(app.getPackageName())
                .putExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED));
        runServiceUntil(app, PlaybackStateCompat.STATE_STOPPED);
    }
}
