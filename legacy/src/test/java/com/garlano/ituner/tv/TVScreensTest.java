package com.garlano.ituner.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.application.activities.SplashActivity;
import com.garlano.ituner.data.APISyncService;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.tv.activities.TVActivity;
import com.garlano.ituner.tv.activities.TVPlayerActivity;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import stubserver.StubServer;

/** On a TV the app opens its TV screens: the browse rows show the server's stations, a card plays and the title's player shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class TVScreensTest {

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

    private static void idle(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(20);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aStationCardPlaysAndTheTitlePlayerShowsIt() throws Exception {
        // a new process: no player service yet, settings read afresh as MyApplication.onCreate does (an earlier test in this JVM left its own)
        MediaService.sService = null;
        java.lang.reflect.Field settings = AppSettingsManager.class.getDeclaredField("sInstance");
        settings.setAccessible(true);
        settings.set(null, null);
        AppSettingsManager.getInstance().init(RuntimeEnvironment.getApplication());
        String base = StubServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // the platform player answers for the station's stream on the stub server alone
        DataSource stream = DataSource.toDataSource(base + "/media/radio-1001.wav");
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(stream) ? new ShadowMediaPlayer.MediaInfo(60000, 10) : null);
        DatabaseManager.setIsInitialized(false);
        DatabaseManager.InitializeDB(app);
        Robolectric.buildService(APISyncService.class).create().startCommand(0, 1);
        idle(30000);
        Preferences.setBooleanSetting(R.string.pref_key_finished_onboarding, true);
        Preferences.setDefaultCountryCode("PT"); // where the server locates the device

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            idle(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(TVActivity.class.getName(), next.getComponent().getClassName());

        deliverCommands(app);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        TVActivity tv = Robolectric.buildActivity(TVActivity.class, next).setup().get();
        idle(1000);

        View card = find(tv.getWindow().getDecorView(), "Radio Lisboa Pop");
        assertNotNull("a browse row shows the server's station", card);
        View clickable = card;
        while (!clickable.hasOnClickListeners()) clickable = (View) clickable.getParent();
        clickable.performClick();
        assertEquals(TVPlayerActivity.class.getName(), shadowOf(tv).getNextStartedActivity().getComponent().getClassName());
        for (int i = 0; i < 200 && service.getPlayerState() != PlaybackStateCompat.STATE_PLAYING; i++) {
            deliverCommands(app);
            idle(100);
        }
        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.getPlayerState());
        assertEquals("Radio Lisboa Pop", service.getCurrentPlayable().getTitle(app).toString());
        assertEquals("Radio Lisboa Pop", ((TextView) tv.findViewById(R.id.tv_title)).getText().toString());
    }
}
