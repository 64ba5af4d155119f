package app.coroutines

import android.os.Looper
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.registerWithRecents
import com.garlano.mytunerlib.splashViewModel
import database.entities.DaoCustomRadio
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The app layer's favourites and recents manager, made as the splash screen makes it from the app's graph, on the stub server. */
@RunWith(RobolectricTestRunner::class)
class UserSelectedEntityManagerTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    private val app = RuntimeEnvironment.getApplication() as MyTunerApp
    private val splash = splashViewModel()
    private val prefs = splash.preferencesHelper
    private val main = splash.mainRepo

    /** As SplashActivity makes it once the device has registered: made, then its recents loaded. */
    private suspend fun manager() = with(splash) {
        UserSelectedEntityManager(preferencesHelper, appContext, mainRepo, localRepo, podcastsRepository, radiosRepository, broadcastSenderManager)
    }.also { it.loadRecents() }

    private suspend fun until(done: () -> Boolean) {
        repeat(100) { if (!done()) delay(50) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun recentsLoadAndAFavouriteIsStoredReadBackAndRemoved() = runBlocking {
        val manager = splash.registerWithRecents()
        assertEquals(manager, UserSelectedEntityManager.instance)
        val radio = main.requestRadio(1)!! // the bundled database's station

        // (the table keys its rows by id alone, so the recent goes first: the favourite takes its row over)
        manager.addRecent(radio).join()
        assertEquals(listOf("City News Radio"), manager().getRadios().map { it.title }) // the next start reads it back

        manager.addFavorite(radio, true).join()
        assertTrue(manager.isFavorite(1, 0))
        assertEquals(listOf("City News Radio"), manager.getRadioFavorites().map { it.title })
        assertEquals(listOf(1L), manager.getAllFavorites().map { it.id })

        // toggling a favourite off (MainViewModel.toggleFavorite) removes it here and on the server
        manager.updateFavorite(manager.getRadioFavorites().single()).join()
        assertFalse(manager.isFavorite(1, 0))
        assertTrue(main.requestFavorites()[0]!!.isEmpty())
    }

    @Test
    fun aRadioKeptOnlyAsACustomRadioIsAFavourite() = runBlocking {
        val manager = splash.registerWithRecents()
        app.session!!.customRadiosDao.insert(DaoCustomRadio(4242, "My Stream", "http://custom/mine", 1))
        assertTrue(manager.isFavorite(4242, 0))
    }

    @Test
    fun aFullRecentsListDropsItsOldestEntryForANewOne() = runBlocking {
        val manager = splash.registerWithRecents()
        for (id in 1001L..1051L) {
            manager.addRecent(Radio(id, "Station $id", "", true, null, null, 0, false, false, "", "", false, "")).join()
        }
        val ids = manager.getRadios().map { it.id }
        assertEquals(50, ids.size)
        assertTrue(ids.containsAll(listOf(1050L, 1051L)))
        assertFalse(1001L in ids)
    }

    @Test
    fun theServersFavouritesReplaceTheLocalOnesWhenTheyAreNewer() = runBlocking {
        val manager = splash.registerWithRecents()
        manager.addFavorite(main.requestRadio(1)!!, true).join() // on the server and here
        manager.removeAllLocalFavorites {}.join()
        assertFalse(manager.isFavorite(1, 0))

        manager.loadRemoteFavorites().join()
        until { manager.isFavorite(1, 0) }
        assertTrue(manager.isFavorite(1, 0))
        assertTrue(prefs.getFavoritesTimestamp() > 0)

        // an answer older than the last sync leaves the local favourites as they are
        prefs.setFavoritesTimestamp(Long.MAX_VALUE)
        val later = manager()
        later.removeAllLocalFavorites {}.join()
        later.loadRemoteFavorites().join()
        until { later.isFavorite(1, 0) }
        assertFalse(later.isFavorite(1, 0))
    }

    @Test
    fun loggingOutClearsTheFavouritesHereAndTheDevicesOnTheServer() = runBlocking {
        val manager = splash.registerWithRecents()
        manager.addFavorite(main.requestRadio(1)!!, true).join()
        assertEquals(1, main.requestFavorites()[0]!!.size)

        manager.onUserLogout().join()
        until { !manager.isFavorite(1, 0) }
        assertFalse(manager.isFavorite(1, 0))
        assertTrue(main.requestFavorites()[0]!!.isEmpty())
    }
}
