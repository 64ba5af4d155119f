package app.filter

import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.SignInCallback
import app.database.DatabaseManager
import com.garlano.mytunerlib.data.repository.GeneralRepository
import com.garlano.mytunerlib.data.repository.LocalRepository
import com.garlano.mytunerlib.data.repository.MainRepository
import com.garlano.mytunerlib.data.repository.PodcastsRepository
import com.garlano.mytunerlib.data.repository.RadiosRepository
import com.garlano.mytunerlib.utility.di.modules.APIModule
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.data.objects.Genre
import com.garlano.mytunerlib.data.objects.interfaces.CountableEntity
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

/** Browsing stations by genre (main screen code 4): a country's genres from the synced server data, and the pick handed to the host. */
@RunWith(RobolectricTestRunner::class)
class FilterListTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    class Host : TestHostActivity(), SignInCallback {
        val picks = ArrayList<Triple<CountableEntity, String, Long?>>()
        override fun onSignInComplete(entityType: CountableEntity, loginSource: String, id: Long?) {
            picks.add(Triple(entityType, loginSource, id))
        }
    }

    @Test
    fun aCountrysGenresAreListedAndThePickedOneGoesToTheHost() {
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
            repeat(100) { if (main.requestRadio(1002) == null) delay(100) }
        }
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val fragment = GenreFragment().apply {
            arguments = Bundle().apply { putString("filter_origin_key", "stations"); putLong("filter_id", 1L) }
        }
        host.supportFragmentManager.beginTransaction().add(R.id.main_container_frame, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.search_rv_navigation_item_list_vertical)
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 10_000
        while ((list.adapter?.itemCount ?: 0) < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            looper.idleFor(java.time.Duration.ofMillis(20))
        }
        list.measure(0, 0); list.layout(0, 0, 480, 800)
        fun title(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(R.id.filter_item_title_tv).text.toString()
        assertEquals(listOf("News", "Pop"), (0 until list.adapter!!.itemCount).map { title(it) })

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val (genre, origin, country) = host.picks.single()
        assertEquals("Pop", (genre as Genre).name)
        assertEquals("stations", origin)
        assertEquals(1L, country)
    }
}
