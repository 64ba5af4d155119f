/*
 * Walks the stations tab and the tops menu the way the list screens do, against the stub server's
 * catalogue with Portugal as the default country. Each test first clears the database's
 * initialised flag and calls InitializeDB, so the database is set up again inside that test's
 * application. The pick helper turns a chosen row into the next entity, and row finds a row by its
 * shown title. A chain such as menu, then genres, then Pop, then stations can therefore be
 * followed one list at a time. Each step is checked against the titles it yields.
 */
package com.garlano.ituner.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garlano.ituner.navigation.entities.CountryEntity;
import com.garlano.ituner.navigation.entities.MenuEntityItem;
import com.garlano.ituner.navigation.entities.MusicTopsEntity;
import com.garlano.ituner.navigation.entities.MusicTopsMenuEntity;
import com.garlano.ituner.navigation.entities.NavigationEntity;
import com.garlano.ituner.navigation.entities.RadiosMenuEntity;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.DatabaseManager;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The stations tab's lists, walked as the list screens do: each picked row filters the next entity. */
@RunWith(RobolectricTestRunner.class)
public class NavigationListsTest {

    /**
     * Runs once for the whole class, before either test, so both tests share the same server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start(0);
    }

    /**
     * Titles are turned from CharSequence into String so they compare equal to the strings in
     * List.of.
     */
    private static List<String> titles(Context context, List<? extends NavigationEntityItem> items) {
        List<String> titles = new ArrayList<>();
        for (NavigationEntityItem item : items) {
            titles.add(item.getTitle(context).toString());
        }
        return titles;
    }

    /** What a list screen does with a picked row: the next entity gets the list's filters and the row. */
    @SuppressWarnings("unchecked")
    private static <T extends NavigationEntityItem> NavigationEntity<T> pick(NavigationEntity<?> list, NavigationEntityItem row) {
        // A menu row carries its own next entity; any other row takes the next entity that its
        // list names. The cast is unchecked, so the caller's T has to match what that entity
        // actually lists.
        NavigationEntity<T> next = (NavigationEntity<T>) (row instanceof MenuEntityItem ? ((MenuEntityItem) row).getNextEntity() : list.getNextEntity());
        // The next entity inherits the parent list's filters. The picked row is added as a filter
        // only when it is not a menu row, which gives null for menu rows.
        next.setFilters(list, row instanceof MenuEntityItem ? null : row);
        return next;
    }

    private static NavigationEntityItem row(Context context, List<? extends NavigationEntityItem> items, String title) {
        // A title that isn't shown gives indexOf -1, so get fails with an index error instead of
        // returning the wrong row.
        return items.get(titles(context, items).indexOf(title));
    }

    @Test
    public void countriesGenresCitiesAndTopsLeadToTheirStations() {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseManager.setIsInitialized(false);
        DatabaseManager.InitializeDB(context);
        // The genre, city and chart rows below are the ones the server gives for Portugal.
        Preferences.setDefaultCountryCode("PT");

        // containsAll is used, not equals, so other countries and the order of the list don't
        // affect the check.
        assertTrue(titles(context, new CountryEntity().getEntityItems(context, null)).containsAll(List.of("Portugal", "United States")));

        RadiosMenuEntity stations = new RadiosMenuEntity();
        List<MenuEntityItem> menu = stations.getEntityItems(context, null);

        // Genre row of the stations menu, then the genre list, then Pop, then the stations
        // filtered by Pop: exactly one station.
        NavigationEntity<NavigationEntityItem> genres = pick(stations, row(context, menu, context.getString(R.string.TRANS_MENU_ROW_STATIONS_GENRE)));
        List<NavigationEntityItem> genreRows = genres.getEntityItems(context, null);
        NavigationEntity<NavigationEntityItem> pop = pick(genres, row(context, genreRows, "Pop"));
        assertEquals(List.of("Radio Lisboa Pop"), titles(context, pop.getEntityItems(context, null)));

        NavigationEntity<NavigationEntityItem> cities = pick(stations, row(context, menu, context.getString(R.string.TRANS_MENU_ROW_STATIONS_CITY)));
        List<NavigationEntityItem> cityRows = cities.getEntityItems(context, null);
        NavigationEntity<NavigationEntityItem> porto = pick(cities, row(context, cityRows, "Porto"));
        assertEquals(List.of("Porto Noticias"), titles(context, porto.getEntityItems(context, null)));

        // Only checks that the chart has entries, not what they are.
        assertTrue(!new MusicTopsEntity(MusicTopsEntity.Type.MostListened).getEntityItems(context, null).isEmpty());
    }

    @Test
    public void aChartFromTheTopsMenuShowsItsOwnTitle() {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseManager.setIsInitialized(false);
        DatabaseManager.InitializeDB(context);
        Preferences.setDefaultCountryCode("PT");

        MusicTopsMenuEntity tops = new MusicTopsMenuEntity();
        List<MenuEntityItem> menu = tops.getEntityItems(context, null);
        // The menu row is titled with the country name filled into the most-played string, while
        // the opened chart must show the plain row title instead.
        NavigationEntity<NavigationEntityItem> chart = pick(tops, row(context, menu, context.getString(R.string.TRANS_HEADER_TITLE_MOST_PLAYED, "Portugal")));
        assertEquals(context.getString(R.string.TRANS_MENU_ROW_TOPS_MOST_PLAYED), chart.getTitle(context));
    }
}
