package com.garlano.ituner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.application.activities.BottomBarMainActivity;
import com.garlano.ituner.application.activities.CalendarSubscriptionsManager;
import com.garlano.ituner.application.activities.SplashActivity;
import com.garlano.ituner.data.APISyncService;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.db.DatabaseManager;
import com.garlano.mytuner.dataprovider.db.objects.City;
import com.garlano.mytuner.dataprovider.db.objects.Genre;
import com.garlano.mytuner.dataprovider.db.objects.Radio;

import de.greenrobot.dao.query.Query;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.StubServer;

/** The system's side of the older version's process in a test: a fresh start, the player service it starts, the main looper's time. */
public final class LegacyTestProcess {

    public final Application app = RuntimeEnvironment.getApplication();
    /** The stub server's address. */
    public final String base;
    /** The player service, once the app has started it. */
    public MediaService service;
    /** The update service, once the app has started it. */
    public APISyncService sync;
    private int startId;

    /**
     * A new process: no player service yet, no podcasts kept from answers, no database queries or broadcast receivers,
     * settings read afresh as MyApplication.onCreate does (an earlier test in this JVM left its own); the platform
     * player answers only for the given streams of the stub server; an earlier run left the catalogue synced from the
     * server and the onboarding done.
     */
    public LegacyTestProcess(String... streams) throws Exception {
        this(true, streams);
    }

    /** As above; unless synced, the catalogue is the bundled database's, as on a first start. */
    public LegacyTestProcess(boolean synced, String... streams) throws Exception {
        MediaService.sService = null;
        API.sPodcastCache.clear();
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance"); // earlier screens' receivers
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        for (Class<?> type : new Class<?>[]{City.class, Genre.class, Radio.class}) { // queries kept on an earlier database
            for (Field query : type.getDeclaredFields()) {
                if (query.getType() != Query.class) continue;
                query.setAccessible(true);
                query.set(null, null);
            }
        }
        Field settings = AppSettingsManager.class.getDeclaredField("sInstance");
        settings.setAccessible(true);
        settings.set(null, null);
        AppSettingsManager.getInstance().init(app);
        base = StubServer.start(0);
        Set<DataSource> playable = new HashSet<>();
        for (String stream : streams) playable.add(DataSource.toDataSource(base + stream));
        ShadowMediaPlayer.setMediaInfoProvider(source -> playable.contains(source) ? new ShadowMediaPlayer.MediaInfo(60000, 10) : null);
        DatabaseManager.setIsInitialized(false);
        DatabaseManager.InitializeDB(app);
        forgetSubscribedCalendars();
        if (synced) {
            Robolectric.buildService(APISyncService.class).create().startCommand(0, 1);
            idle(30000);
        }
        Preferences.setBooleanSetting(R.string.pref_key_finished_onboarding, true);
    }

    /** The team calendars that the subscriptions manager (made once a JVM) keeps from an earlier test's database. */
    public static void forgetSubscribedCalendars() throws Exception {
        Field kept = CalendarSubscriptionsManager.class.getDeclaredField("subsribedCalendars");
        kept.setAccessible(true);
        ((List<?>) kept.get(CalendarSubscriptionsManager.getInstance())).clear();
    }

    /** Main-looper time passes; the app's background threads get real time too. */
    public static void idle(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(20);
    }

    /** What the system does with the app's startService calls: the player and update services are created once and get each command. */
    public void deliverCommands() {
        Intent command;
        while ((command = shadowOf(app).getNextStartedService()) != null) {
            if (APISyncService.class.getName().equals(command.getComponent().getClassName())) {
                if (sync == null) sync = Robolectric.buildService(APISyncService.class, command).create().get();
                sync.onStartCommand(command, 0, ++startId);
            }
            if (!MediaService.class.getName().equals(command.getComponent().getClassName())) continue;
            if (service == null) service = Robolectric.buildService(MediaService.class, command).create().get();
            service.onStartCommand(command, 0, ++startId);
        }
    }

    /** Commands are delivered and time passes until the player service is in the given state. */
    public void runServiceUntil(int state) throws InterruptedException {
        for (int i = 0; i < 200 && (service == null || service.getPlayerState() != state); i++) {
            deliverCommands();
            idle(100);
        }
        idle(100);
        assertEquals(state, service.getPlayerState());
    }

    /** The app starts from its splash (with the given intent, or as the launcher starts it): the screen it hands on to. */
    public Intent startFromSplash(Intent launch) throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            idle(100);
            next = shadowOf(splash).getNextStartedActivity();
            if (next != null && next.getComponent() == null) next = null; // a location permission request
        }
        assertNotNull(next);
        return next;
    }

    /** The started player service gets its commands, and a screen's media browser binds to it. */
    public void bindPlayerService() {
        deliverCommands();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
    }

    /** A station link opens the app: its main screen, once the player service plays the station. */
    public BottomBarMainActivity playStationLink(long radioId) throws InterruptedException {
        Intent main = startFromSplash(new Intent(app, SplashActivity.class).putExtra(SplashActivity.INTENT_RADIO_EXTRA, radioId));
        bindPlayerService();
        BottomBarMainActivity screen = Robolectric.buildActivity(BottomBarMainActivity.class, main).setup().get();
        runServiceUntil(PlaybackStateCompat.STATE_PLAYING);
        return screen;
    }

    /** A tap on the button: the window it opened over the screen (a popup menu's list). */
    public static View windowOpenedBy(Activity screen, View button) throws InterruptedException {
        ShadowWindowManagerImpl windows = Shadow.extract(screen.getWindowManager());
        int open = windows.getViews().size();
        button.performClick();
        idle(100);
        assertEquals(open + 1, windows.getViews().size());
        return windows.getViews().get(open);
    }

    /** A tap on the menu button of the sliding player's row that shows the text, once the row is there: the menu it opened. */
    public static View rowMenu(Activity screen, String text) throws InterruptedException {
        View row = null;
        for (int i = 0; i < 50 && (row = find(screen.findViewById(R.id.viewPager), text)) == null; i++) idle(200);
        assertNotNull(text, row);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return windowOpenedBy(screen, row.findViewById(R.id.imageView18));
    }

    /** The next screen the app started (a location permission request passed over), checked to be the given one, opened as the system does. */
    public static <T extends Activity> T open(Class<T> screen) throws InterruptedException {
        Intent next;
        do next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); while (next != null && next.getComponent() == null);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T opened = Robolectric.buildActivity(screen, next).setup().get();
        for (int i = 0; i < 20; i++) idle(100);
        return opened;
    }

    /** A tap on the row under the given view that shows the text: the item click of its list, or the click of the nearest view taking one. */
    public static void tap(View root, String text) throws InterruptedException {
        View view = find(root, text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        for (int i = 0; i < 20; i++) idle(100);
    }

    /** The first view under the given one that shows the text. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
