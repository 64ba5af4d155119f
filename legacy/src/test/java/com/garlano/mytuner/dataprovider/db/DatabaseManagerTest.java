/*
 * Reinstalls the bundled database before each test: it points the API base at a local port, clears
 * the initialized flag, runs InitializeDB and opens a fresh DaoSession. The tests then read the
 * catalogue through the data objects and change it through the DAOs. They cover country station
 * lists, word search, genres, city listing, city storage without a state, previous-station
 * navigation past a disabled station, re-copying a deleted database file, keeping a favourite
 * through a re-initialization, and queuing a favourite for the server.
 */
package com.garlano.mytuner.dataprovider.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOCityDao;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioCity;
import com.garlano.mytuner.dataprovider.db.objects.City;
import com.garlano.mytuner.dataprovider.db.objects.Genre;
import com.garlano.mytuner.dataprovider.db.objects.PendingOperation;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    private Context context;
    private DaoSession session;

    @Before
    public void installBundledDatabase() {
        // Set before initialization so that server calls go to port 1 on the local host, where
        // nothing listens, and fail.
        System.setProperty("mytuner.api.base", "http://127.0.0.1:1");
        context = RuntimeEnvironment.getApplication();
        // Clearing the flag makes InitializeDB run again even after an earlier test in the same
        // process has run it.
        DatabaseManager.setIsInitialized(false);
        DatabaseManager.InitializeDB(context);
        assertTrue(DatabaseManager.isInitialized());
        session = DatabaseManager.createSession(context);
    }

    @Test
    public void theBundledCatalogueListsACountrysStationsWithTheirStreams() {
        List<String> names = new ArrayList<>();
        for (Radio radio : Radio.getAllForCountry(session, 143)) {
            names.add(radio.getName());
        }
        assertEquals(2, names.size());
        assertTrue(names.contains("Radio Lisboa Pop"));
        assertTrue(names.contains("Porto Noticias"));

        Radio jazz = Radio.get(session, 1003);
        // The station's first url entry yields its next unresolved entry, whose first url is the
        // playlist address.
        assertEquals("https://api.audio-host.example/media/radio-1003.pls", jazz.getUrls().get(0).getNextUnresolved().mURLs.get(0));
    }

    @Test
    public void searchNeedsEveryWordAndGenresAreTheCountrysVisibleOnes() {
        // Search needs every word and ignores case: "porto noticias" returns the same list as
        // "noticias", and "porto jazz" returns nothing.
        assertEquals(names(Radio.searchForString(session, "noticias")), names(Radio.searchForString(session, "porto noticias")));
        assertEquals(1, Radio.searchForString(session, "PORTO noticias").size());
        assertTrue(Radio.searchForString(session, "porto jazz").isEmpty());

        List<String> genres = new ArrayList<>();
        for (Genre genre : Genre.getAllWithRadiosForCountry(session, 188)) {
            genres.add(genre.getName());
        }
        assertEquals(2, genres.size());
        // The genres must also come back in this order, Jazz before Pop.
        assertEquals("Jazz", genres.get(0));
        assertEquals("Pop", genres.get(1));
    }

    @Test
    public void aCityWithTwoStationsIsListedOnce() throws Exception {
        // City keeps this query in a static field, so clearing it makes the query run against this
        // test's session.
        Field kept = City.class.getDeclaredField("sGetCitiesWithRadios"); // a query kept on an earlier test's database
        kept.setAccessible(true);
        kept.set(null, null);
        // Adds a second station, 1002, to city 100, so the city listing must collapse the
        // duplicate.
        session.getGDAORadioCityDao().insert(new GDAORadioCity(1002, 100, "91.0"));

        List<String> cities = new ArrayList<>();
        for (City city : City.getAllWithRadios(session)) {
            cities.add(city.getName());
        }
        assertEquals(1, Collections.frequency(cities, "Lisboa"));
    }

    @Test
    public void aCityInNoStateIsStoredAgainWithNoState() {
        GDAOCityDao cities = session.getGDAOCityDao();
        // Writing back the row exactly as loaded must leave its state column null.
        cities.update(cities.load(100L)); // Lisboa

        assertEquals(1, cities.queryBuilder().where(GDAOCityDao.Properties.Id.eq(100), GDAOCityDao.Properties.State.isNull()).count());
    }

    @Test
    public void previousPassesOverADisabledStationBackwards() {
        Radio first = Radio.get(session, 1001), second = Radio.get(session, 1002), third = Radio.get(session, 1003);
        first.setNextPlayable(second);
        second.setPreviousPlayable(first);
        second.setNextPlayable(third);
        third.setPreviousPlayable(second);
        // The stations are chained first ⇄ second ⇄ third before the middle one is disabled, so
        // going back from third must skip second and land on first.
        second.setEnabled(context, session, false);

        assertEquals(first, third.getPreviousPlayable(session));
    }

    @Test
    public void aMissingDatabaseIsCopiedAgainFromTheBundle() throws Exception {
        // The session is closed before its file is deleted, and the delete must succeed for the
        // test to mean anything.
        session.getDatabase().close();
        assertTrue(context.getDatabasePath("ituner_1038000.sqlite").delete());

        DatabaseManager.initializeDatabase(context);

        assertEquals("Radio Lisboa Pop", Radio.get(DatabaseManager.createSession(context), 1001).getName());
    }

    @Test
    public void aFavouriteOfAStoredDatabaseThatFailsVerificationIsKept() {
        Radio radio = Radio.get(session, 1003);
        session.getDatabase().execSQL("INSERT INTO user_selected_entities VALUES (1003, 0, 0, 5, 1)");
        // The favourite row goes in as raw SQL. Emptying the state table then makes the stored
        // database fail verification when InitializeDB runs again after the flag is cleared.
        session.getDatabase().execSQL("DELETE FROM state");
        session.getDatabase().close();
        DatabaseManager.setIsInitialized(false);

        DatabaseManager.InitializeDB(context);

        assertTrue(UserSelectedEntity.isFavorite(DatabaseManager.createSession(context), radio));
    }

    private static List<String> names(List<Radio> radios) {
        List<String> names = new ArrayList<>();
        for (Radio radio : radios) {
            names.add(radio.getName());
        }
        return names;
    }

    @Test
    public void aFavouriteIsStoredReadBackAndQueuedForTheServer() throws InterruptedException {
        Radio radio = Radio.get(session, 1003);
        assertFalse(UserSelectedEntity.isFavorite(session, radio));

        UserSelectedEntity.createFavoriteAndSync(context, session, null, radio);

        assertTrue(UserSelectedEntity.isFavorite(DatabaseManager.createSession(context), radio));
        // The application syncs in the background; with no server reached (none listens at the
        // address set in installBundledDatabase) the operation is queued again.
        // A sync takes the queue and puts it back: read until the queue is seen whole.
        List<PendingOperation> queued = PendingOperation.getAll(session);
        // Up to 100 reads 100 ms apart, about 10 seconds, until the queue holds exactly one
        // operation.
        for (int i = 0; i < 100 && queued.size() != 1; i++) {
            Thread.sleep(100);
            queued = PendingOperation.getAll(session);
        }
        assertEquals(1, queued.size());
        assertEquals("add", queued.get(0).getAction());
        // The radio id is read as any Number and compared as a double, so its stored numeric type
        // does not matter.
        assertEquals(1003.0, ((Number) queued.get(0).getElement().get("radio")).doubleValue(), 0);
    }
}
