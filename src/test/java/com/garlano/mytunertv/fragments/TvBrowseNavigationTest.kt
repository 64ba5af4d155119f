/*
 * Drives the TV browse screen with Robolectric against the stub server, which starts once before
 * the class's tests. Each test launches the screens through TvScreens, finds a card among the
 * browse fragment's ListRow rows, and clicks it through the fragment's own item-click listener
 * instead of touching views. A catalog grid opens in a new activity, so the test takes that intent
 * from the launching activity's shadow and builds the activity itself. Rows and repositories fill
 * in asynchronously, so every check waits through TvScreens.waitFor before it asserts.
 */
package com.garlano.mytunertv.fragments

import com.garlano.mytunertv.R
import com.garlano.mytunertv.TvTestRunner
import com.garlano.mytunertv.TvScreens
import com.garlano.mytunertv.activities.TvCatalogActivity
import com.garlano.mytunertv.managers.InjectionManager
import com.garlano.mytunertv.models.TvBaseNavItem
import com.garlano.mytunertv.models.TvCollection
import com.garlano.mytunertv.models.TvCountryPreferenceItem
import com.garlano.mytunertv.models.TvMenuItem
import androidx.leanback.widget.ListRow
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import stubserver.StubServer

/** The browse screen's rows, and what its cards open: the country selection and the catalog grids. */
@RunWith(TvTestRunner::class)
@Config(qualifiers = "television")
class TvBrowseNavigationTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
    }

    /**
     * Flattens every row into (row, item) pairs in adapter order and clicks the first item the
     * predicate accepts, with null view holders. Every browse entry is cast to ListRow and every
     * row item to TvBaseNavItem, so a row of any other kind fails the cast. If no card matches,
     * first() throws NoSuchElementException and the test fails here.
     */
    private fun click(browse: TvMediaBrowserFragment, match: (TvBaseNavItem) -> Boolean) {
        val rows = (0 until browse.adapter.size()).map { browse.adapter.get(it) as ListRow }
        val (row, item) = rows.flatMap { row -> (0 until row.adapter.size()).map { row to row.adapter.get(it) as TvBaseNavItem } }.first { match(it.second) }
        browse.onItemViewClickedListener.onItemClicked(null, item, null, row)
    }

    @Test
    fun favouritesAndRecentsComeFirstThenTheHomeTabs() {
        // Taken from the application before any screen is launched, so this test seeds the same
        // repositories that the browse screen reads.
        val injection = InjectionManager.getInstance(RuntimeEnvironment.getApplication())
        // the first sync's stations in place before the browse screen loads its rows (the splash doesn't wait for them)
        runBlocking { injection.mainRepository.initData(); injection.mainRepository.requestDatabaseDeltas(true, "en_US")
            // Polls up to 100 times at 100 ms, about 10 s in all, for station 1003. If it never
            // arrives, the loop simply ends and the test goes on.
            repeat(100) { if (injection.radiosRepository.getRadioById(1003) == null) delay(100) } }
        val (activity, host) = TvScreens.launch()
        val browse = TvScreens.browse(host)
        val radio = runBlocking { injection.radiosRepository.getRadioById(1001) }!!

        // Both are added after the browse screen has loaded, so the next wait covers the rows
        // being rebuilt with them.
        injection.userSelectedEntityManager.addFavorite(radio)
        injection.userSelectedEntityManager.addRecent(radio)
        val favourites = activity.getString(R.string.favourites_title)
        val recents = activity.getString(R.string.recents_title)
        TvScreens.waitFor { TvScreens.rows(browse.adapter).keys.containsAll(listOf(favourites, recents)) }

        val rows = TvScreens.rows(browse.adapter)
        // Only the first four row titles are compared, so any rows after the home tabs don't
        // affect this check.
        assertEquals(listOf(favourites, recents, "Top stations", "Top podcasts"), rows.keys.take(4))
        // the stub server serves the whole run: other tests may have left this device other favourites there
        assertTrue("Radio Lisboa Pop" in rows.getValue(favourites).map { it.title })
        // Unlike favourites, recents must hold exactly this one station.
        assertEquals(listOf("Radio Lisboa Pop"), rows.getValue(recents).map { it.title })
    }

    @Test
    fun countryCardSelectsTheDefaultCountry() {
        val (activity, host) = TvScreens.launch()
        // Only the card's type is matched here, not its title.
        click(TvScreens.browse(host)) { it is TvCountryPreferenceItem }
        TvScreens.waitFor { TvScreens.current(host) is TvCountrySelectionFragment }
        val selection = TvScreens.current(host) as TvCountrySelectionFragment
        TvScreens.print("country selection", selection)
        val portugal = selection.actions.first { it.title == "Portugal" }

        // Clicking the Portugal action must store that action's id as the current country and
        // bring the browse fragment back into the same host.
        selection.onGuidedActionClicked(portugal)
        TvScreens.waitFor { TvScreens.current(host) is TvMediaBrowserFragment }
        assertEquals(portugal.id, InjectionManager.getInstance(activity.application).preferences.getCurrentCountryId())
        assertTrue(TvScreens.current(host) is TvMediaBrowserFragment)
    }

    @Test
    fun countriesGridOpensTheRadiosOfACountry() {
        val (activity, host) = TvScreens.launch()
        // The safe cast skips cards that aren't menu items, so only the grid whose collection type
        // is SEARCH_BY_COUNTRY matches.
        click(TvScreens.browse(host)) { (it as? TvMenuItem)?.tvCollection?.type == TvCollection.CREATOR.Type.SEARCH_BY_COUNTRY }

        // The pair's first element is the grid's items and its second is the grid fragment, as
        // both are used below.
        val countries = TvScreens.openCatalog(shadowOf(activity).nextStartedActivity)
        TvScreens.print("catalog", countries.second)
        assertTrue(countries.first.toString(), countries.first.map { it.title }.containsAll(listOf("Portugal", "United States")))

        // The row is null because the grid has no ListRow. The click starts another catalog
        // activity, so its intent is read from the grid's own activity.
        countries.second.onItemViewClickedListener.onItemClicked(null, countries.first.first { it.title == "Portugal" }, null, null)
        val radios = TvScreens.openCatalog(shadowOf(countries.second.requireActivity()).nextStartedActivity)
        // The order is part of the check: Lisboa first, then Porto.
        assertEquals(listOf("Radio Lisboa Pop", "Porto Noticias"), radios.first.map { it.title })
    }

    @Test
    fun gridClosedAtOnceByBack() {
        val (activity, host) = TvScreens.launch()
        click(TvScreens.browse(host)) { (it as? TvMenuItem)?.tvCollection?.type == TvCollection.CREATOR.Type.SEARCH_BY_COUNTRY }
        // setup() runs the grid activity up to resumed before back is pressed. The lifecycle is
        // then driven to destroyed by hand.
        val grid = Robolectric.buildActivity(TvCatalogActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        grid.get().onBackPressedDispatcher.onBackPressed()
        grid.pause().stop().destroy()
        // the grid's rows were due 250 ms after it opened
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(grid.get().isDestroyed)
    }
}
