package com.garlano.ituner.application.fragments.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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

import com.bosch.myspin.serversdk.MySpinServerSDK;
import com.garlano.ituner.application.activities.BottomBarMainActivity;
import com.garlano.ituner.application.activities.CarActivity;
import com.garlano.ituner.application.activities.SplashActivity;
import com.garlano.ituner.data.APISyncService;
import com.garlano.ituner.media.service.MediaService;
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
import java.util.Set;

import stubserver.StubServer;

/** Plugged into a car's screen, the app opens its car screens: a station tile plays, the car player shows it, unplugging goes back to the phone. */
@RunWith(RobolectricTestRunner.class)
public class CarScreensTest {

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
    public void aStationTilePlaysOnTheCarScreenAndUnpluggingReturnsToThePhone() throws Exception {
        // a new process: no player service yet, settings read afresh as MyApplication.onCreate does (an earlier test in this JVM left its own)
        MediaService.sService = null;
        java.lang.reflect.Field settings = AppSettingsManager.class.getDeclaredField("sInstance");
        settings.setAccessible(true);
        settings.set(null, null);
        AppSettingsManager.getInstance().init(RuntimeEnvironment.getApplication());
        String base = StubServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // the platform player answers for the two Portuguese stations' streams on the stub server alone
        Set<DataSource> streams = Set.of(DataSource.toDataSource(base + "/media/radio-1001.wav"),
                DataSource.toDataSource(base + "/media/radio-1002.wav"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> streams.contains(source) ? new ShadowMediaPlayer.MediaInfo(60000, 10) : null);
        DatabaseManager.setIsInitialized(false);
        DatabaseManager.InitializeDB(app);
        Robolectric.buildService(APISyncService.class).create().startCommand(0, 1);
        idle(30000);
        Preferences.setBooleanSetting(R.string.pref_key_finished_onboarding, true);
        Preferences.setDefaultCountryCode("PT"); // where the server locates the device

        // the head unit: the phone is plugged into the car's screen, then the app starts
        MySpinServerSDK.sharedInstance().headUnitConnected(true);
        try {
            onTheCarScreen(app);
        } finally {
            MySpinServerSDK.sharedInstance().headUnitConnected(false);
        }
    }

    private void onTheCarScreen(Application app) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            idle(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(CarActivity.class.getName(), next.getComponent().getClassName());

        deliverCommands(app);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        CarActivity car = Robolectric.buildActivity(CarActivity.class, next).setup().get();

        // on the car's screen the service opens the last station (none yet: the country's top one)
        View tile = null;
        for (int i = 0; i < 200 && (tile == null || service.getPlayerState() != PlaybackStateCompat.STATE_PLAYING); i++) {
            deliverCommands(app);
            idle(100);
            tile = find(car.findViewById(android.R.id.tabcontent), "Porto Noticias");
        }
        assertEquals("Radio Lisboa Pop", service.getCurrentPlayable().getTitle(app).toString());
        assertNotNull("the stations tab shows the country's stations", tile);
        ((View) tile.getParent()).performClick();
        for (int i = 0; i < 200 && !(service.getPlayerState() == PlaybackStateCompat.STATE_PLAYING
                && "Porto Noticias".equals(service.getCurrentPlayable().getTitle(app).toString())); i++) {
            deliverCommands(app);
            idle(100);
        }
        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.getPlayerState());
        assertEquals("Porto Noticias", ((TextView) car.findViewById(R.id.tv_metadata_title)).getText().toString());

        MySpinServerSDK.sharedInstance().headUnitConnected(false);
        assertEquals(PlaybackStateCompat.STATE_STOPPED, service.getPlayerState());
        assertEquals(BottomBarMainActivity.class.getName(), shadowOf(car).getNextStartedActivity().getComponent().getClassName());
        assertTrue(car.isFinishing());
    }
}
