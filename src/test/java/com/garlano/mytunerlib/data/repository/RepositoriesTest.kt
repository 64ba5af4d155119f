/*
 * Builds a MainRepository from the general, podcasts and radios repositories, a LocalRepository
 * and the preferences, on the stub server, and runs initData. The tests cover device registration
 * as the server records it, country and station deltas written to the database, podcast and song
 * listings, and favourites and recents kept locally. Results come wrapped in GenericViewResult and
 * are unwrapped by value.
 */
package com.garlano.mytunerlib.data.repository

import app.database.DatabaseManager
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.data.remote.wrappers.GenericViewResult
import com.garlano.mytunerlib.utility.di.modules.APIModule
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

/** The library repositories, joined as CoreModule/DatabaseModule join them, on the stub server and the app's database. */
@RunWith(RobolectricTestRunner::class)
class RepositoriesTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    /**
     * JUnit makes a new instance for each test, so each test gets its own repositories and its own
     * initData call.
     */
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = PreferencesHelper(context)
    private val local = LocalRepository(context, DatabaseManager)
    private val main = APIModule().let { api ->
        MainRepository(
            GeneralRepository(context, api.providesGeneralRemoteService(context), api.providesAppleItunesRemoteService(context),
                api.providesSearchRemoteService(context), local, prefs),
            PodcastsRepository(context, api.providesGeneralRemoteService(context), prefs, local),
            RadiosRepository(context, api.providesGeneralRemoteService(context), api.providesMyTunerMetadataRemoteService(context), prefs, local),
            local, prefs
        ).apply { initData() }
    }

    /**
     * Casts to Ok and returns its value; any other result fails the test with a
     * ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> GenericViewResult<T>.value(): T = (this as GenericViewResult.Ok<*>).value as T

    @Test
    fun theDeviceRegisters() = runBlocking {
        assertTrue(main.registerDevice())
        // registerDevice stores the server's token in the preferences, and the server's record of
        // the device is then looked up by that token.
        assertTrue(prefs.deviceToken.isNotBlank())
        // the server records the screen as the device holds it (Robolectric's: 320 wide, 470 high)
        val device = StubServer.devices.getValue(prefs.deviceToken)
        assertEquals(listOf(320, 470), listOf(device["screen_width"].asInt, device["screen_height"].asInt))
    }

    @Test
    fun countriesAndStationsAreFetchedIntoTheDatabase() = runBlocking {
        // The first argument is true here, as in syncStations.
        main.requestDatabaseDeltas(true, "en_US")
        // the deltas are written on a scope of their own: wait for them
        repeat(100) { if (main.requestAllRadiosForCountry(143L).value().isEmpty()) delay(100) }
        // the server's countries replace the bundled ones under the same ids (Portugal is 143)
        val portugal = main.requestCountries().value().single { it.code.equals("pt", true) }
        assertEquals(143L, portugal.id)
        // Sorted, so the order the database returns stations in does not matter.
        assertEquals(listOf("Porto Noticias", "Radio Lisboa Pop"), main.requestAllRadiosForCountry(portugal.id).value().map { it.title }.sorted())
    }

    @Test
    fun podcastsAndSongsAreFetched() = runBlocking {
        val podcasts = main.requestPodcastTop("PT", null).value()
        assertEquals(listOf("Tech Talk", "Code Hour"), podcasts.map { it.title })
        assertEquals(2, main.requestPodcastEpisodes(podcasts.first()).value().size)
        // The country is set in the preferences before the local top is asked for, since this call
        // takes no country.
        prefs.setCurrentCountry(143, "PT")
        assertEquals(listOf("Summer Lights", "Fado do Mar"), main.requestLocalArtistsTop().value().map { it.title })
    }

    @Test
    fun favouritesAndRecentsAreStoredAndReadBack() = runBlocking {
        prefs.setCurrentCountry(143, "PT")
        // The top's first two songs are destructured: the first becomes the favourite, the second
        // the recent; fewer than two songs throws.
        val (favourite, recent) = main.requestLocalArtistsTop().value()
        // The favourite is sent through MainRepository first, then stored in the local database
        // below.
        assertTrue(main.addFavorite(favourite))
        // The song is added to the local database before it is recorded as a recent.
        local.addSong(recent)
        assertTrue(local.addFavorite(favourite).value())
        assertTrue(local.addRecent(recent).value())
        assertEquals(listOf("Summer Lights"), local.getFavoriteSongs().value().map { it.title })
        assertEquals(listOf("Fado do Mar"), local.getAllRecents().value().map { it.title })
        // After removal the favourite songs come back as an empty list, not an error.
        local.removeFavorite(favourite)
        assertTrue(local.getFavoriteSongs().value().isEmpty())
    }
}
