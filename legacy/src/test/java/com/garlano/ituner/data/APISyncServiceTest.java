/*
 * Runs APISyncService under Robolectric against the local server. The first test initialises the
 * database, starts the service and advances the main looper thirty seconds, past its start delay.
 * It then polls the stored server timestamp until the sync writes it. The second test starts the
 * service with the database flagged as uninitialised and only waits for it to stop itself.
 */
package com.garlano.ituner.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garlano.ituner.MyApplication;
import com.garlano.mytuner.dataprovider.db.DatabaseManager;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.db.objects.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

/** The sync service brings the station catalogue up to the server's after its start delay. */
@RunWith(RobolectricTestRunner.class)
public class APISyncServiceTest {

    @Test
    public void theCatalogueIsUpdatedFromTheServersDeltas() throws Exception {
        String base = StubServer.start(0);
        DatabaseManager.setIsInitialized(false);
        DatabaseManager.InitializeDB(RuntimeEnvironment.getApplication());
        DaoSession session = MyApplication.getInstance().getDaoSession();
        // A fresh catalogue stores timestamp 0; the -1 default would show if the setting were
        // missing.
        assertEquals(0, Setting.getLongSetting(session, "setting_key.server_timestamp", -1));

        Robolectric.buildService(APISyncService.class).create().startCommand(0, 1);
        // Thirty seconds of looper time covers the start delay; the write is then polled in real
        // time, up to 100 × 50 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        for (int i = 0; i < 100 && Setting.getLongSetting(session, "setting_key.server_timestamp", 0) == 0; i++) {
            Thread.sleep(50);
        }

        // After the sync the stored timestamp equals the exact value asserted, and station 1001's
        // image URL begins with the server base that start returned.
        assertEquals(1700000000L, Setting.getLongSetting(session, "setting_key.server_timestamp", 0));
        assertTrue(Radio.get(session, 1001).getImageURL(false).startsWith(base));
    }

    /** Started before the database is set up, the service skips the other updates and still ends. */
    @Test
    public void startedBeforeTheDatabaseTheServiceStillStops() throws Exception {
        StubServer.start(0);
        // Only the flag is cleared and InitializeDB is not called, so the service starts with no
        // database set up.
        DatabaseManager.setIsInitialized(false);

        APISyncService service = Robolectric.buildService(APISyncService.class).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Up to 100 × 50 ms of real time for the service to call stopSelf.
        for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(50);
        }

        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
