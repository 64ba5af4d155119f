package com.garlano.mytunerlib.ui.activities

import android.content.ComponentName
import android.content.Intent
import android.media.session.MediaController
import android.net.Uri
import android.os.Looper
import android.service.media.MediaBrowserService
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.alarm.ui.SongsFragment
import app.alarm.ui.StationsFragment
import app.hometab.HomeFragment
import app.podcasts.home.PodcastDetailsFragment
import app.search.SearchFragment
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.services.PlayerMediaService
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.PlaybackInfoBuilder
import stubserver.StubServer
import java.time.Duration

/** The main screen as the launcher chain opens it once the first run is done, on the stub server. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @After
    fun stopServer() = StubServer.stop()

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var service: PlayerMediaService

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** The playback service the screen's media browser binds, handed over as the system would. */
    private fun bindPlayerService() {
        service = Robolectric.buildService(PlayerMediaService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlayerMediaService::class.java),
            service.onBind(Intent(MediaBrowserService.SERVICE_INTERFACE)))
    }

    /** Launcher -> StarterSplashActivity -> SplashActivity -> MainActivity, the first run done. */
    private fun startFromLauncher(): MainActivity {
        StubServer.start(0)
        val prefs = PreferencesHelper(app)
        prefs.putBoolean(prefs.onboardingDoneKey, true)
        bindPlayerService()
        val starter = Robolectric.buildActivity(StarterSplashActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, shadowOf(starter).nextStartedActivity).setup().get()
        var next: Intent? = null
        waitFor { next = shadowOf(splash).nextStartedActivity; next != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    private fun MainActivity.screen(): Fragment? = supportFragmentManager.findFragmentById(R.id.main_container_frame)

    @Test
    fun opensOnHomeAndTheBottomNavigationOpensEachTab() {
        val main = startFromLauncher()
        val navigation = main.findViewById<BottomNavigationView>(R.id.bottom_navigation_view)
        assertEquals(View.VISIBLE, navigation.visibility)
        assertTrue(main.screen() is HomeFragment)
        for ((item, screen) in listOf(R.id.navigation_radios to StationsFragment::class.java,
                R.id.navigation_tops to SongsFragment::class.java, R.id.navigation_search to SearchFragment::class.java,
                R.id.navigation_home to HomeFragment::class.java)) {
            navigation.selectedItemId = item
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(screen, main.screen()!!.javaClass)
        }
    }

    @Test
    fun aPodcastLinkFromOutsideOpensThePodcast() {
        StubServer.start(0)
        bindPlayerService()
        // a link tapped in a browser: the system finds the activity by the manifest's filters
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("mytunerradio://podcasts/2001")).addCategory(Intent.CATEGORY_BROWSABLE)
        val target = app.packageManager.resolveActivity(link, 0)!!.activityInfo
        assertEquals(MainActivity::class.java.name, target.name)
        val main = Robolectric.buildActivity(MainActivity::class.java, link.setClassName(app, target.name)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = main.screen()
        assertTrue(screen is PodcastDetailsFragment)
        assertEquals(2001L, screen!!.requireArguments().getLong("podcast_details_id_bundle_key"))
    }
}
