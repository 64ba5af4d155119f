/*
 * Brings up SdlService the way a head unit connection does, then drives the car screen.
 * HeadUnit.connect makes the app request a service start, and the test takes that recorded intent.
 * It then registers PlayerMediaService's binder for its component, so that binding to the player
 * reaches this instance. Only after that does it create SdlService and start it with the intent.
 * The first test seeds stations, a favourite and a last played radio. It then walks the car menus,
 * checking both the screen text and a PlayerManager's current item. The second test checks that a
 * repeated start keeps the same session.
 */
package com.garlano.mytunerlib.sdl

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.service.media.MediaBrowserService
import android.support.v4.media.session.PlaybackStateCompat
import com.garlano.mytunerlib.services.ForwardingMediaController
import com.garlano.mytunerlib.services.ForwardingMediaSession
import com.garlano.mytunerlib.services.ForwardingTransportControls
import com.garlano.mytunerlib.services.PlayerMediaService
import app.coroutines.PlayerManager
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.registerWithRecents
import com.garlano.mytunerlib.splashViewModel
import com.garlano.mytunerlib.syncStations
import com.garlano.mytunerlib.waitFor
import com.smartdevicelink.managers.HeadUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import stubserver.StubServer

/** The car head unit connection: the receiver starts SdlService, which registers with the stand-in head unit. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ForwardingMediaSession::class, ForwardingMediaController::class, ForwardingTransportControls::class])
class SdlServiceTest {
    companion object {
        /**
         * One StubServer per class, on a free port, stopped once all tests are done.
         */
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    private val app = RuntimeEnvironment.getApplication() as MyTunerApp
    /**
     * Gives the repositories and preferences the test seeds, as the splash screen would.
     */
    private val splash = splashViewModel()

    /** The player service the test started; ended after it, so no stream plays on into the next test. */
    private var playerService: ServiceController<PlayerMediaService>? = null

    @After
    fun endPlayer() { playerService?.destroy() }

    @Test
    fun aFavouriteChosenFromTheCarMenuPlaysAndShowsOnTheScreen() {
        // as SplashActivity makes them once the device has registered
        syncStations()
        // join waits until the favourite is stored, so the car's favourites list can include it.
        // The !! fails the test if station 1003 was not synced.
        val radio = runBlocking {
            val manager = splash.registerWithRecents()
            splash.mainRepo.requestRadio(1003)!!.also { manager.addFavorite(it, true).join() }
        }
        // the station the last session played, which the head unit shows once it is in full view
        val last = runBlocking { splash.mainRepo.requestRadio(1001)!! }.also { splash.preferencesHelper.setLastPlayedRadio(it.id) }
        // Built from the same repositories and preferences; the assertions read its currentItem.
        val player = with(splash) { PlayerManager(radiosRepository, podcastsRepository, preferencesHelper, statisticsManager) }

        HeadUnit.connect(app)
        // Runs the work connect posted, so the start request is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Pops the start intent the app issued. It becomes SdlService's intent below.
        val start = shadowOf(app).nextStartedService
        assertEquals(SdlService::class.java.name, start.component!!.className)
        // the player service the SDL controller binds to, as the system would hand it over
        val service = Robolectric.buildService(PlayerMediaService::class.java).create().also { playerService = it }.get()
        // Without this the bind to PlayerMediaService would find no service, so it must come
        // before SdlService is created.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlayerMediaService::class.java),
            service.onBind(Intent(MediaBrowserService.SERVICE_INTERFACE)))
        // Created, then started with flags 0 and start id 1; after this the head unit should hold
        // the app's session.
        Robolectric.buildService(SdlService::class.java, start).create().startCommand(0, 1)
        val car = HeadUnit.get()
        assertNotNull(car.app)

        car.open()
        // The head unit shows the last played station only once it is opened.
        waitFor { car.screen.textField1 == last.title }
        assertEquals(last.title, car.screen.textField1)
        shadowOf(Looper.getMainLooper()).idle() // its item, posted before the screen showed it, lands
        assertEquals(last.id, player.currentItem.value?.id)
        waitFor { car.screen.menu.isNotEmpty() }
        // Chooses the entry by the app's localized favourites header; the call returns false if no
        // such entry is shown.
        assertTrue(car.selectMenu(app.getString(R.string.TRANS_HOME_HEADER_FAVORITES)))
        waitFor { car.screen.presentedChoiceSet != null }
        // Picks the favourite added above by its title from the presented choice set.
        assertTrue(car.selectChoice(radio.title))
        waitFor { car.screen.textField1 == radio.title }
        assertEquals(radio.title, car.screen.textField1)
        assertEquals(radio.id, player.currentItem.value?.id)
        // The screen and current item change before playback starts, so the playing state is
        // waited for separately.
        waitFor { player.playbackState?.state == PlaybackStateCompat.STATE_PLAYING }
        assertEquals(PlaybackStateCompat.STATE_PLAYING, player.playbackState?.state)
    }

    @Test
    fun aSecondStartCommandKeepsTheCarsSession() {
        HeadUnit.connect(app)
        shadowOf(Looper.getMainLooper()).idle()
        val start = shadowOf(app).nextStartedService
        // The same binder registration as in the first test has to precede SdlService's start.
        val service = Robolectric.buildService(PlayerMediaService::class.java).create().also { playerService = it }.get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlayerMediaService::class.java),
            service.onBind(Intent(MediaBrowserService.SERVICE_INTERFACE)))
        val sdl = Robolectric.buildService(SdlService::class.java, start).create().startCommand(0, 1)
        // The session from the first start, kept to compare identity after the second.
        val session = HeadUnit.get().app
        assertNotNull(session)
        // the head unit asks for the app again while it runs
        HeadUnit.connect(app)
        shadowOf(Looper.getMainLooper()).idle()
        // The second recorded intent is delivered to the same service instance with start id 2.
        sdl.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
        assertSame(session, HeadUnit.get().app)
        // Asserts that the repeated start left the service running.
        assertFalse(shadowOf(sdl.get()).isStoppedBySelf)
    }
}
