package app.navigation.list

import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.database.DatabaseManager
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.repository.GeneralRepository
import com.garlano.mytunerlib.data.repository.LocalRepository
import com.garlano.mytunerlib.data.repository.MainRepository
import com.garlano.mytunerlib.data.repository.PodcastsRepository
import com.garlano.mytunerlib.data.repository.RadiosRepository
import com.garlano.mytunerlib.utility.di.modules.APIModule
import com.garlano.mytunerlib.TestHostActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The station list of a picked filter (main screen code 6): a country's stations of one genre, and the station picked goes to the host to play. */
@RunWith(RobolectricTestRunner::class)
class StationListTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    class Host : TestHostActivity() {
        val played = ArrayList<Pair<Radio, String>>()
        override fun onRadioSelected(radio: Radio, sourceTab: String) { played.add(radio to sourceTab) }
    }

    @Test
    fun aGenresStationsInACountryAreListedAndThePickedOnePlays() {
        val context = RuntimeEnvironment.getApplication()
        val prefs = PreferencesHelper(context)
        val local = LocalRepository(context, DatabaseManager)
        val main = APIModule().let { api ->
            MainRepository(GeneralRepository(context, api.providesGeneralRemoteService(context), api.providesAppleItunesRemoteService(context),
                    api.providesSearchRemoteService(context), local, prefs),
                PodcastsRepository(context, api.providesGeneralRemoteService(context), prefs, local),
                RadiosRepository(context, api.providesGeneralRemoteService(context), api.providesMyTunerMetadataRemoteService(context), prefs, local),
                local, prefs)
        }
        runBlocking {
            // the stations land in the database from the server's deltas, as the splash screen has them land
            main.initData()
            main.requestDatabaseDeltas(true, "en_US")
            repeat(100) { if (main.requestRadio(1004) == null) delay(100) }
        }
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        // what the main screen opens for a genre picked in Portugal's genre list
        val fragment = SearchNavigationItemFragment().apply {
            arguments = Bundle().apply {
                putInt("filter_selected_origin_key", 2)
                putLong("filter_selected_id_key", 1L)
                putString("filter_selected_name_key", "Pop")
                putLong("EXTRA_SELECTED_COUNTRY", 1L)
            }
        }
        host.supportFragmentManager.beginTransaction().add(R.id.main_container_frame, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rv_navigation_item_list_vertical)
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 10_000
        while ((list.adapter?.itemCount ?: 0) == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            looper.idleFor(java.time.Duration.ofMillis(20))
        }
        assertEquals("Pop", fragment.requireView().findViewById<TextView>(R.id.tv_title_vertical_list_top_navigation_item).text.toString())
        list.measure(0, 0); list.layout(0, 0, 480, 800)
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Radio Lisboa Pop", row.findViewById<TextView>(R.id.tv_title_basic_navigation_item_vertical_list_row).text.toString())

        row.performClick()
        val (radio, source) = host.played.single()
        assertEquals(1001L, radio.id)
        assertEquals("STATIONS-BYGENRE", source)
    }
}
