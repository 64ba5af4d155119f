package com.garlano.mytunerlib.sdl

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.service.media.MediaBrowserService
import com.garlano.mytunerlib.services.PlayerMediaService
import app.coroutines.PlayerManager
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.registerWithRecents
import com.garlano.mytunerlib.splashViewModel
import com.garlano.mytunerlib.waitFor
import com.smartdevicelink.managers.HeadUnit
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The car head unit connection: the receiver starts SdlService, which registers with the stand-in head unit. */
@RunWith(RobolectricTestRunner::class)
class SdlServiceTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    private val app = RuntimeEnvironment.getApplication() as MyTunerApp
    private val splash = splashViewModel()

    @Test
    fun aFavouriteChosenFromTheCarMenuPlaysAndShowsOnTheScreen() {
        // as SplashActivity makes them once the device has registered
        val radio = runBlocking {
            val manager = splash.registerWithRecents()
            splash.mainRepo.requestRadio(1)!!.also { manager.addFavorite(it, true).join() }
        }
        val player = with(splash) { PlayerManager(radiosRepository, podcastsRepository, preferencesHelper, statisticsManager) }

        HeadUnit.connect(app)
        shadowOf(Looper.getMainLooper()).idle()
        val start = shadowOf(app).nextStartedService
        assertEquals(SdlService::class.java.name, start.component!!.className)
        // the player service the SDL controller binds to, as the system would hand it over
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlayerMediaService::class.java),
            Robolectric.buildService(PlayerMediaService::class.java).create().get().onBind(Intent(MediaBrowserService.SERVICE_INTERFACE)))
        Robolectric.buildService(SdlService::class.java, start).create().startCommand(0, 1)
        val car = HeadUnit.get()
        assertNotNull(car.app)

        car.open()
        waitFor { car.screen.menu.isNotEmpty() }
        assertTrue(car.selectMenu(app.getString(R.string.TRANS_HOME_HEADER_FAVORITES)))
        waitFor { car.screen.presentedChoiceSet != null }
        assertTrue(car.selectChoice(radio.title))
        waitFor { car.screen.textField1 == radio.title }
        assertEquals(radio.title, car.screen.textField1)
        assertEquals(radio.id, player.currentItem.value?.id)
    }
}
