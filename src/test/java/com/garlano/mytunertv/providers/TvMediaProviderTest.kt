/*
 * Covers the app's two search paths once a screen has started. The first clicks the browse
 * fragment's title orb, builds TvSearchActivity from the intent that click started, types a query
 * through onQueryTextChange, and reads the result rows by their title. The second queries the
 * app's suggestions content provider straight through the content resolver, the way system search
 * would, and reads each row's text and intent-action columns.
 */
package com.garlano.mytunertv.providers

import android.app.SearchManager
import android.net.Uri
import com.garlano.mytunertv.R
import com.garlano.mytunertv.TvTestRunner
import com.garlano.mytunertv.TvScreens
import com.garlano.mytunertv.activities.TvSearchActivity
import com.garlano.mytunertv.fragments.TvSearchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer

/**
 * Search, once the app has started (the stations are in the database): the browse screen's search
 * orb opens the search screen, and the system's global search asks the app's suggestions provider.
 */
@RunWith(TvTestRunner::class)
@Config(qualifiers = "television")
class TvMediaProviderTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
    }

    /**
     * search_suggest_query is the path segment that the platform's search framework appends for
     * suggestion queries.
     */
    private val suggestions = Uri.parse("content://com.garlano.mytunertv.provider/search_suggest_query")

    @Test
    fun searchOrbOpensTheSearchScreenWithItsRows() {
        val (activity, host) = TvScreens.launch()
        TvScreens.browse(host).requireView().findViewById<android.view.View>(R.id.title_orb).performClick()

        val search = Robolectric.buildActivity(TvSearchActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val fragment = search.supportFragmentManager.findFragmentById(R.id.search_fragment) as TvSearchFragment
        // The query goes straight to the fragment's text callback, with no typing into a view.
        fragment.onQueryTextChange("Lisboa")
        TvScreens.waitFor { fragment.hasResults() }
        TvScreens.print("search", fragment)

        val rows = TvScreens.rows(fragment.resultsAdapter)
        // The row is looked up by the localized "stations" title. If the row is missing, the
        // result is null and the assertion fails.
        assertEquals(listOf("Radio Lisboa Pop"), rows[search.getString(R.string.stations)]?.map { it.title })
    }

    @Test
    fun suggestionsProviderAnswersTheSystemSearch() {
        val (activity, host) = TvScreens.launch()
        // Called only so the test waits for the browse screen. Its result is not used.
        TvScreens.browse(host)

        // The search text is passed as the single selection argument.
        val cursor = activity.contentResolver.query(suggestions, null, " ?", arrayOf("Lisboa"), null)!!
        // Produces one (title, intent action) pair per cursor row until moveToNext() returns
        // false.
        val rows = generateSequence { if (cursor.moveToNext()) cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)) to
            cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_ACTION)) else null }.toList()
        // Exactly one suggestion is expected, and it carries the app's radio-search intent action.
        assertEquals(listOf("Radio Lisboa Pop" to activity.getString(R.string.tv_radio_search_intent_action)), rows)
        // a text nothing matches gives no cursor
        assertNull(activity.contentResolver.query(suggestions, null, " ?", arrayOf("zzzz"), null))
    }
}
