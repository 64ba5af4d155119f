/*
 * Drives the main screen of a fresh process in each test. LegacyTestProcess sets up the stub
 * server and the synced catalogue, the splash hands on to BottomBarMainActivity, the player
 * service is bound and the screen is built. Each test then taps tabs, menus and rows, and asserts
 * on the server's catalogue names only after shows has let main-looper time pass until a text
 * appears. A screen opened by a tap is picked up with LegacyTestProcess.open, which takes the next
 * started activity and builds it as the system does.
 */
package com.garlano.ituner.application.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garlano.ituner.LegacyTestProcess;
import com.garlano.ituner.application.fragments.navigation.BundledMusicNavigationListFragment;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The main screen's lists from the launcher, on the server's catalogue: country list, stations and podcasts tabs, search, home's top podcasts. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenListsTest {

    /** The main screen the splash opens in the given country. */
    private static BottomBarMainActivity main(String country) throws Exception {
        LegacyTestProcess process = new LegacyTestProcess();
        Preferences.setDefaultCountryCode(country); // where the server locates the device
        // A null intent starts the splash as the launcher does. It goes straight to the main
        // screen only because the process marked the onboarding done.
        Intent next = process.startFromSplash(null);
        assertEquals(BottomBarMainActivity.class.getName(), next.getComponent().getClassName());
        // The player service is bound before the screen is set up, so the screen's media browser
        // finds it.
        process.bindPlayerService();
        BottomBarMainActivity screen = Robolectric.buildActivity(BottomBarMainActivity.class, next).setup().get();
        // Two seconds of looper time let the screen's first loads from the stub server arrive.
        LegacyTestProcess.idle(2000);
        return screen;
    }

    /**
     * Clicks a bottom bar tab, then lets twenty 100 ms steps of looper time pass, each with a
     * short real sleep, so the tab's content can load.
     */
    private static void tab(BottomBarMainActivity screen, int tab) throws Exception {
        screen.findViewById(tab).performClick();
        for (int i = 0; i < 20; i++) LegacyTestProcess.idle(100);
    }

    /** Whether the view shows the text once the app's background work has had its time. */
    private static boolean shows(View root, String text) throws InterruptedException {
        // Runs up to 300 rounds of 100 ms, about 30 seconds of looper time, and stops as soon as
        // the text is found. The last find decides the result, so a text that never shows gives
        // false rather than an error.
        for (int i = 0; i < 300 && LegacyTestProcess.find(root, text) == null; i++) LegacyTestProcess.idle(100);
        return LegacyTestProcess.find(root, text) != null;
    }

    @Test
    public void theCountryListSetsTheCountryOfTheStations() throws Exception {
        // With US as the located country, the stations tab's tops start on the US catalogue.
        BottomBarMainActivity screen = main("US");
        tab(screen, R.id.tab_stations);
        assertTrue(shows(screen.findViewById(R.id.rv_station_tops_list), "Big Apple Jazz"));

        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_country, 0);
        // The toolbar's country action must start CountryCodeActivity, or open fails on the class
        // name.
        CountryCodeActivity countries = LegacyTestProcess.open(CountryCodeActivity.class);
        for (String country : new String[]{"Portugal", "United Kingdom", "United States"}) {
            assertTrue(country, shows(countries.getListView(), country));
        }
        // Tapping Portugal must finish the picker, and the main screen underneath must reload its
        // tops, which is detected by a Portuguese station's name.
        LegacyTestProcess.tap(countries.getListView(), "Portugal");
        assertTrue(countries.isFinishing());
        assertTrue("the stations tab reloads the picked country's tops", shows(screen.findViewById(R.id.rv_station_tops_list), "Radio Lisboa Pop"));
    }

    @Test
    public void theStationsTabLeadsByGenreToItsStations() throws Exception {
        BottomBarMainActivity screen = main("PT");
        tab(screen, R.id.tab_stations);
        assertTrue("the country's tops", shows(screen.findViewById(R.id.rv_station_tops_list), "Porto Noticias"));
        // Waiting for the city row shows that the browse list has loaded before its genre row is
        // tapped.
        assertTrue(shows(screen.findViewById(R.id.list_view), screen.getString(R.string.TRANS_MENU_ROW_STATIONS_CITY)));

        LegacyTestProcess.tap(screen.findViewById(R.id.list_view), screen.getString(R.string.TRANS_MENU_ROW_STATIONS_GENRE));
        // Each tap opens a new ContentListBottomBarActivity: first the genre list, then the picked
        // genre's stations.
        ContentListBottomBarActivity genres = LegacyTestProcess.open(ContentListBottomBarActivity.class);
        assertTrue(shows(genres.findViewById(R.id.container), "News"));
        LegacyTestProcess.tap(genres.findViewById(R.id.container), "Pop");
        ContentListBottomBarActivity pop = LegacyTestProcess.open(ContentListBottomBarActivity.class);
        assertTrue(shows(pop.findViewById(R.id.container), "Radio Lisboa Pop"));
        // Porto Noticias appears in the country's tops but must be absent here, which shows the
        // list is filtered by genre and not the whole country.
        assertNull(LegacyTestProcess.find(pop.findViewById(R.id.container), "Porto Noticias"));
    }

    @Test
    public void thePodcastsTabLeadsByGenreToItsPodcasts() throws Exception {
        BottomBarMainActivity screen = main("US");
        tab(screen, R.id.tab_podcasts);
        // The podcasts tab shows its tops in a view with the same id as the stations tab's tops.
        assertTrue("the country's top podcasts", shows(screen.findViewById(R.id.rv_station_tops_list), "Old Times"));
        assertTrue(shows(screen.findViewById(R.id.list_view), "Technology"));

        LegacyTestProcess.tap(screen.findViewById(R.id.list_view), "History"); // the server's last genre
        ContentListBottomBarActivity history = LegacyTestProcess.open(ContentListBottomBarActivity.class);
        // The genre screen's toolbar title carries the name of the tapped genre.
        assertEquals("History", ((TextView) history.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(shows(history.findViewById(R.id.container), "Old Times"));
        // Tech Talk must be absent, so the list holds History's podcasts and not every podcast.
        assertNull(LegacyTestProcess.find(history.findViewById(R.id.container), "Tech Talk"));
    }

    @Test
    public void aHomeTopPodcastOpensOnItsEpisodes() throws Exception {
        BottomBarMainActivity screen = main("PT");
        ((View) LegacyTestProcess.find(screen.findViewById(R.id.tabs), "Top podcasts").getParent()).performClick();
        // The home tab is clicked through its label's parent, and twenty steps let the top
        // podcasts page fill before a row is tapped.
        for (int i = 0; i < 20; i++) LegacyTestProcess.idle(100);

        LegacyTestProcess.tap(screen.findViewById(R.id.pager), "Tech Talk");
        // A podcast row opens a ContentListBottomBarActivity titled with the podcast's name and
        // listing its episodes.
        ContentListBottomBarActivity episodes = LegacyTestProcess.open(ContentListBottomBarActivity.class);
        assertEquals("Tech Talk", ((TextView) episodes.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(shows(episodes.findViewById(R.id.container), "Phones of the year"));
        assertTrue(shows(episodes.findViewById(R.id.container), "Home networks"));
    }

    @Test
    public void searchListsTheStationsAndPodcastsOfTheTypedText() throws Exception {
        BottomBarMainActivity screen = main("PT");
        screen.findViewById(R.id.tab_search).performClick();
        PreSearchActivity search = LegacyTestProcess.open(PreSearchActivity.class);
        View noResults = search.findViewById(R.id.tv_list_noresults);
        // Before any query is typed, the no-results view is already visible.
        assertEquals("an empty query finds nothing", View.VISIBLE, noResults.getVisibility());

        ((SearchView) search.findViewById(R.id.sv_search)).setQuery("ti", false);
        // setQuery with submit false only types the text, so the results must come from the screen
        // reacting to the text change. Two seconds of looper time let that run.
        for (int i = 0; i < 20; i++) LegacyTestProcess.idle(100);
        View results = search.findViewById(R.id.list_view);
        assertTrue(shows(results, "Porto Noticias"));
        // "ti" matches both a station and a podcast, so one query checks that both kinds are
        // listed.
        assertTrue(shows(results, "Old Times"));
    }

    /** Stations and podcasts found both come once, each under its header. */
    @Test
    public void searchShowsEachFoundStationAndPodcastOnce() throws Exception {
        BottomBarMainActivity screen = main("PT");
        screen.findViewById(R.id.tab_search).performClick();
        PreSearchActivity search = LegacyTestProcess.open(PreSearchActivity.class);
        ((SearchView) search.findViewById(R.id.sv_search)).setQuery("ti", false);
        ListView results = search.findViewById(R.id.list_view);
        assertTrue(shows(results, "Old Times"));
        // Half a second more after the last row shows lets any later answer arrive before the rows
        // are counted, so duplicates it would add are caught.
        LegacyTestProcess.idle(500);

        ListAdapter rows = results.getAdapter();
        List<String> titles = new ArrayList<>();
        // Rows are read from the adapter rather than from the views, so rows out of sight count
        // too. Each row is a NavigationEntityItem whose title needs a context.
        for (int i = 0; i < rows.getCount(); i++) titles.add(((NavigationEntityItem) rows.getItem(i)).getTitle(search).toString());
        // The exact list is the stations header, its one station, the podcasts header and its one
        // podcast. A repeated result or header makes the list longer and fails the check.
        assertEquals(List.of("Stations", "Porto Noticias", "Podcasts", "Old Times"), titles);
    }

    /** A music build's offline songs tab, tapped on the search screen, opens the main screen on the bundled songs. */
    @Test
    public void searchsOfflineSongsTabOpensTheBundledSongs() throws Exception {
        // The flavour is changed in the package manager's stored package info before main starts
        // the process, so everything built afterwards reads the music build's value.
        Application app = RuntimeEnvironment.getApplication(); // a music build: the flavour the manifest names
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("manifest_key_app_def_codename", "manifest_key_version_jazz");
        BottomBarMainActivity screen = main("PT");
        screen.findViewById(R.id.tab_search).performClick();
        PreSearchActivity search = LegacyTestProcess.open(PreSearchActivity.class);
        while (shadowOf(app).getNextStartedActivity() != null) ; // the login panel this session opens
        // The queue of started activities was emptied just above, so the next activity that open
        // takes is the one this tab starts.
        search.findViewById(R.id.tab_offline_songs).performClick();

        // The search screen finishes and starts a main screen, instead of switching fragments in
        // itself.
        assertTrue("the search screen hands on to the main screen", search.isFinishing());
        BottomBarMainActivity songs = LegacyTestProcess.open(BottomBarMainActivity.class);
        // The bundled songs list must be the fragment in the new main screen's container.
        assertTrue(songs.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BundledMusicNavigationListFragment);
    }
}
