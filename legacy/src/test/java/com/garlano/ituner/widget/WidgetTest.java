package com.garlano.ituner.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.activities.SplashActivity;
import com.garlano.ituner.data.APISyncService;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.DatabaseManager;
import com.garlano.mytuner.dataprovider.db.objects.Radio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import stubserver.StubServer;

/** The home-screen widget shows the station the player service plays, and its button stops and restarts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.HomeScreen.class)
public class WidgetTest {

    /** The home screen's part that Robolectric leaves out: views sent for a provider go to each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class HomeScreen extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private MediaService service;
    private int startId;

    /** What the system does with the app's startService calls: the player service is created once and gets each command. */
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

    @Test
    public void theWidgetShowsThePlayingStationAndItsButtonStopsAndRestartsIt() throws Exception {
        // a new process: no player service yet, settings read afresh as MyApplication.onCreate does (an earlier test in this JVM left its own)
        MediaService.sService = null;
        java.lang.reflect.Field settings = AppSettingsManager.class.getDeclaredField("sInstance");
        settings.setAccessible(true);
        settings.set(null, null);
        AppSettingsManager.getInstance().init(RuntimeEnvironment.getApplication());
        String base = StubServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // the station's playlist on the stub server names this stream; the platform player answers for it alone
        String stream = base + "/media/radio-1002.wav";
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                source.equals(DataSource.toDataSource(stream)) ? new ShadowMediaPlayer.MediaInfo(60000, 10) : null);
        DatabaseManager.setIsInitialized(false);
        DatabaseManager.InitializeDB(app);
        Robolectric.buildService(APISyncService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Preferences.setBooleanSetting(R.string.pref_key_finished_onboarding, true);

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = widgets.createWidget(MyTunerWidgetProvider.class, R.layout.widget_layout);
        View widget = widgets.getViewFor(widgetId);
        assertEquals("Nothing to play right now", ((TextView) widget.findViewById(R.id.tv_subtitle)).getText().toString());
        assertEquals(View.GONE, widget.findViewById(R.id.btn_play_pause).getVisibility());

        // the app starts (its splash starts the player service), then a station is picked from a list
        Robolectric.buildActivity(SplashActivity.class).setup();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        runServiceUntil(app, PlaybackStateCompat.STATE_STOPPED);
        MediaService.sService.open(Radio.get(MyApplication.getInstance().getDaoSession(), 1002), "LIST", "STATIONS");
        runServiceUntil(app, PlaybackStateCompat.STATE_PLAYING);

        widget = widgets.getViewFor(widgetId);
        assertEquals("Porto Noticias", ((TextView) widget.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.btn_play_pause).getVisibility());

        widget.findViewById(R.id.btn_play_pause).performClick();
        runServiceUntil(app, PlaybackStateCompat.STATE_STOPPED);
        widget = widgets.getViewFor(widgetId);
        widget.findViewById(R.id.btn_play_pause).performClick();
        runServiceUntil(app, PlaybackStateCompat.STATE_PLAYING);
        assertEquals("Porto Noticias", ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.tv_title)).getText().toString());
    }
}
