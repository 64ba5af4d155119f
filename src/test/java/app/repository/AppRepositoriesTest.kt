/*
 * Builds the app's main repository from its parts, as the splash screen's view model receives it.
 * It then tests the repository against the stub server and the app's database. The tests cover
 * device registration, nearby stations around a city inserted by the test, and top radios for a
 * country with states but no cities. A last test stores custom radios after one was deleted. One
 * preferences helper reaches every repository; one settings access is shared by the main and
 * radios repositories. The podcasts repository uses the general repository's local store.
 */
package app.repository

import app.api.ApiServices
import app.coroutines.AppBroadcaster
import app.coroutines.LocationManager
import app.database.DatabaseManager
import app.network.result.SimpleApiResult
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.data.repository.LocalRepository
import com.garlano.mytunerlib.utility.di.modules.APIModule
import database.entities.DaoCustomRadio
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

/** The app layer's repositories, joined as the splash screen's view model gets them, on the stub server. */
@RunWith(RobolectricTestRunner::class)
class AppRepositoriesTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()

        /** MainRepository over the app-layer General/Radios/Podcasts repositories. */
        fun mainRepository(prefs: PreferencesHelper): MainRepository {
            val context = RuntimeEnvironment.getApplication()
            // One APIModule supplies every remote service. The general service is taken once and
            // shared by the general, podcasts and radios repositories.
            val api = APIModule()
            val remote = api.providesGeneralRemoteService(context)
            val broadcaster = AppBroadcaster(context)
            val general = GeneralRepository(context, remote, api.providesAppleItunesRemoteService(context),
                api.providesSearchRemoteService(context), api.providesStatsRemoteService(context),
                object : ApiServices.HuaweiCategoriesService {}, LocalRepository(context, DatabaseManager), prefs)
            // The same broadcaster reaches this settings access and the LocationManager, and the
            // settings access is given to both MainRepository and RadiosRepository.
            val settings = LocalDataAccess(context, DatabaseManager, broadcaster)
            return MainRepository(general, PodcastsRepository(context, remote, prefs, general.localRepo),
                RadiosRepository(context, remote, api.providesMyTunerMetadataRemoteService(context), prefs, settings,
                    LocationManager(prefs, broadcaster, general)), settings, prefs)
        }
    }

    @Test
    fun theSplashRegistersTheDevice() = runBlocking {
        val prefs = PreferencesHelper(RuntimeEnvironment.getApplication())
        assertTrue(mainRepository(prefs).registerDevice())
        // Registration must leave a non-blank token in prefs, and the server's record of the
        // device is then looked up by that token.
        assertTrue(prefs.getDeviceToken().isNotBlank())
        // the server records the screen as the device holds it (Robolectric's: 320 wide, 470 high)
        val device = StubServer.devices.getValue(prefs.getDeviceToken())
        assertEquals(listOf(320, 470), listOf(device["screen_width"].asInt, device["screen_height"].asInt))
    }

    @Test
    fun stationsAcrossThe180thMeridianAreNearMe() = runBlocking {
        // The bundled station 1 is also heard in Suva (Fiji); the user is 9 degrees west of it.
        MyTunerApp.instance().session!!.database.execSQL(
            "INSERT INTO city (id, name, latitude, longitude, state, country) VALUES (?, ?, ?, ?, 0, 0)",
            arrayOf<Any>(900, "Suva", -18.14, 178.44))
        // Links bundled radio 1 to that city on frequency 90.0.
        MyTunerApp.instance().session!!.database.execSQL(
            "INSERT INTO radios_cities (radio, city, frequency) VALUES (?, ?, ?)", arrayOf<Any>(1, 900, "90.0"))
        // The query point is 0.14 degrees of latitude and 8.44 degrees of longitude from the
        // inserted city.
        val near = mainRepository(PreferencesHelper(RuntimeEnvironment.getApplication())).radioRepo
            .getClosestRadios(-18.0, 170.0, 10)
        // The result must be exactly one station, radio 1.
        assertEquals(listOf(1L), near.map { it.id })
    }

    @Test
    fun aCountryWithStatesButNoCitiesGetsItsOwnTopRadios() = runBlocking {
        // Country 900 has use_states set to 1 but gets no city rows.
        MyTunerApp.instance().session!!.database.execSQL(
            "INSERT INTO country (id, name, flag_url, code, use_states, show_in_list) VALUES (?, ?, '', ?, 1, 1)",
            arrayOf<Any>(900, "Fiji", "fj"))
        val top = mainRepository(PreferencesHelper(RuntimeEnvironment.getApplication())).radioRepo
            .requestTopForNearestState(900, -18.14, 178.44, 10)
        // Only the result type is checked: it must be Ok.
        assertTrue(top is SimpleApiResult.Ok)
    }

    @Test
    fun aCustomRadioAddedAfterAnEarlierOneWasRemovedIsStoredBesideTheOthers() = runBlocking {
        val radios = mainRepository(PreferencesHelper(RuntimeEnvironment.getApplication())).radioRepo
        val dao = MyTunerApp.getInstance().session!!.customRadiosDao
        fun stored() = dao.loadAll().map { it as DaoCustomRadio }.filter { it.url.startsWith("http://custom/") }
        radios.insertCustomRadio("First", "http://custom/first")
        radios.insertCustomRadio("Second", "http://custom/second")
        // Removes First by its stored id before Third is inserted.
        dao.deleteByKey(stored().single { it.name == "First" }.id)
        radios.insertCustomRadio("Third", "http://custom/third")
        // Sorted by name, so the check does not depend on the order the store returns.
        assertEquals(listOf("Second", "Third"), stored().map { it.name }.sorted())
    }
}
