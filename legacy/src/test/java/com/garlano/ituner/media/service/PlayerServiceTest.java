package com.garlano.ituner.media.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.TextView;

import com.garlano.ituner.application.activities.BottomBarMainActivity;
import com.garlano.ituner.application.activities.SplashActivity;
import com.garlano.ituner.data.APISyncService;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import stubserver.StubServer;

/** A station link opens the app: the player service plays the station's stream and the sliding player shows it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    /** Main-looper time passes; the app's background threads get real time too. */
    private static void idle(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(20);
    }

    private MediaService service;
    private int startId;

    private void deliverCommands(Application app) {
        Intent command;
        while ((command = shadowOf(app).getNextStartedService()) != null) {
            if (!MediaService.class.getName().equals(command.getComponent().getClassName())) continue;
            if (service == null) service = Robolectric.buildService(MediaService.class, command).create().get();
            service.onStartCommand(command, 0, ++startId);
        }
    }

    @Test
    public void aStationLinkPlaysItsStreamAndTheSlidingPlayerShowsIt() throws Exception {
        // a new process: no player service yet, settings read afresh as MyApplication.onCreate does (an earlier test in this JVM left its own)
        MediaService.sService = null;
        java.lang.reflect.Field settings = AppSettingsManager.class.getDeclaredField("sInstance");
        settings.setAccessible(true);
        settings.set(null, null);
        AppSettingsManager.getInstance().init(RuntimeEnvironment.getApplication());
        String base = StubServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // the platform player answers only for the station's stream on the stub server
        String stream = base + "/media/radio-1001.wav";
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                source.equals(DataSource.toDataSource(stream)) ? new ShadowMediaPlayer.MediaInfo(60000, 10) : null);

        // an earlier run left the catalogue synced from the server, and the onboarding done
        DatabaseManager.setIsInitialized(false);
        DatabaseManager.InitializeDB(app);
        Robolectric.buildService(APISyncService.class).create().startCommand(0, 1);
        idle(30000);
        Preferences.setBooleanSetting(R.string.pref_key_finished_onboarding, true);

        Intent link = new Intent(app, SplashActivity.class).putExtra(SplashActivity.INTENT_RADIO_EXTRA, 1001L);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        Intent main = null;
        for (int i = 0; i < 200 && main == null; i++) {
            idle(100);
            main = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(main);
        assertEquals(BottomBarMainActivity.class.getName(), main.getComponent().getClassName());
        // the system creates the started service, hands it each command and binds the screen's browser to it
        deliverCommands(app);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        BottomBarMainActivity screen = Robolectric.buildActivity(BottomBarMainActivity.class, main).setup().get();

        for (int i = 0; i < 200 && service.getPlayerState() != PlaybackStateCompat.STATE_PLAYING; i++) {
            deliverCommands(app);
            idle(100);
        }
        idle(100);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.getPlayerState());
        assertEquals("Radio Lisboa Pop", service.getCurrentPlayable().getTitle(app).toString());

        TextView title = screen.findViewById(R.id.tv_sp_title);
        assertEquals("Radio Lisboa Pop", title.getText().toString());
    }
}
