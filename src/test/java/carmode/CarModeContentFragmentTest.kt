package carmode

import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.coroutines.UserSelectedEntityManager
import app.coroutines.loadRecents
import app.network.result.SimpleApiResult
import app.onboarding2.OnboardingCalendarFragment
import app.viewmodels.CarModeViewModel
import app.viewmodels.SplashViewModel
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.garlano.mytunerlib.ui.views.car_mode.CarModePlayerView
import com.garlano.mytunerlib.TestHostActivity
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Car mode's content screen, hosted as its activity hosts it (the activity joins with the main screen's chain). */
@RunWith(RobolectricTestRunner::class)
class CarModeContentFragmentTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    private val app = RuntimeEnvironment.getApplication() as MyTunerApp
    private val splash = OnboardingCalendarFragment().also { app.androidInjector().inject(it) }
        .viewModelFactory.create(SplashViewModel::class.java)

    /** The car mode activity's part: the host interfaces, and the fields the app's graph injects ([injector]). */
    class Host : TestHostActivity(), CarModePlayerView.CarPlayerListener,
        UserSelectedEntityManager.Listener, CarModeContentFragment.CarModeActivityListener, HasAndroidInjector {
        override fun androidInjector() = injector

        companion object {
            lateinit var injector: AndroidInjector<Any>
        }
        override fun onPlayClicked() {}
        override fun onForwardClicked() {}
        override fun onBackClicked() {}
        override fun onEntityUpdated(entity: UserSelectedEntity?) {}
        override fun onCountChanged(count: Int) {}
        override fun onTimestampChanged(timestamp: Long) {}
        override fun isEnabled() = true
        override fun onPlayerClosed() {}
        override fun onPageSelected(pos: Int) {}
        override fun getChosenHeadline() = 1 // the favourites headline, last chosen
        override fun getSubtitle(): String? = null
    }

    private val injector = AndroidInjector<Any> {
        (it as CarModeContentFragment).preferencesHelper = splash.preferencesHelper
        it.viewModelFactory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                CarModeViewModel(app, splash.preferencesHelper, splash.mainRepo, splash.radiosRepository) as T
        }
    }

    @Test
    fun theFavouritesHeadlineListsTheFavourites() = runBlocking {
        app.session // the database, as the app's start opens it
        assertTrue(splash.mainRepo.registerDevice())
        val before = UserSelectedEntityManager.instance
        val manager = with(splash) {
            UserSelectedEntityManager(preferencesHelper, appContext, mainRepo, localRepo, podcastsRepository, radiosRepository, broadcastSenderManager)
        }.also { it.loadRecents() } // as the splash screen makes it
        val podcast = (splash.mainRepo.requestPodcastDetails(2001) as SimpleApiResult.Ok).value
        manager.addFavorite(podcast, true).join()
        try {
            Host.injector = injector
            val host = Robolectric.buildActivity(Host::class.java).setup().get()
            val fragment = CarModeContentFragment()
            host.supportFragmentManager.beginTransaction().add(R.id.main_container_frame, fragment).commitNow()

            val list = fragment.requireView().findViewById<RecyclerView>(R.id.car_mode_rv)
            val looper = shadowOf(Looper.getMainLooper())
            val deadline = System.currentTimeMillis() + 10_000
            while ((list.adapter?.itemCount ?: 0) == 0 && System.currentTimeMillis() < deadline) {
                Thread.sleep(20)
                looper.idleFor(java.time.Duration.ofMillis(20))
            }
            list.apply { measure(0, 0); layout(0, 0, 800, 480) }
            assertEquals(1, list.adapter!!.itemCount)
            val row = list.findViewHolderForAdapterPosition(0)!!.itemView
            assertEquals(podcast.title, row.findViewById<TextView>(R.id.car_mode_item_title_tv).text.toString())
        } finally {
            manager.updateFavorite(manager.getPodcastFavorites().single()).join() // off the shared server again
            // this test's manager and database go with it; the screens of earlier tests in this JVM keep theirs
            UserSelectedEntityManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, before)
        }
    }
}
