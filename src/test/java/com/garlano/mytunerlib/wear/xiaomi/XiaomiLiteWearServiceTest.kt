package com.garlano.mytunerlib.wear.xiaomi

import android.content.ComponentName
import android.content.Intent
import android.service.media.MediaBrowserService
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.coroutines.PlayerManager
import app.coroutines.UserSelectedEntityManager
import app.onboarding2.OnboardingCalendarFragment
import app.viewmodels.SplashViewModel
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.services.ForwardingMediaController
import com.garlano.mytunerlib.services.ForwardingMediaSession
import com.garlano.mytunerlib.services.ForwardingTransportControls
import com.garlano.mytunerlib.services.PlayerMediaService
import com.garlano.mytunerlib.services.SessionStates
import com.garlano.mytunerlib.startMain
import com.garlano.mytunerlib.syncStations
import com.garlano.mytunerlib.waitFor
import com.google.gson.JsonParser
import com.xiaomi.xms.wearable.WearHost
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer

/** A Xiaomi watch drives the phone's player through XiaomiLiteWearService and is told what plays. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ForwardingMediaSession::class, ForwardingMediaController::class, ForwardingTransportControls::class])
class XiaomiLiteWearServiceTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    private val app = RuntimeEnvironment.getApplication() as MyTunerApp
    private val watch = WearHost.get()

    /** The services a test started; ended after it, so no stream plays on into the next test. */
    private val services = mutableListOf<ServiceController<*>>()

    @After
    fun endServices() = services.forEach { it.destroy() }

    /** Every state the player's session reports (a radio's stream may end and err after a pause). */
    private val states = SessionStates()


    /** The now-playing messages the watch got, oldest first. */
    private fun nowPlaying() = watch.messagesTo("w1").map { JsonParser.parseString(it).asJsonObject }
        .filter { it.get("cmd").asString == "playitm" }.map { it.getAsJsonObject("data") }

    @Test
    fun aStationPickedOnTheWatchPlaysAndTheWatchPausesIt() {
        watch.reset()
        watch.connectWatch("w1", "Band")
        syncStations()
        // the entity manager the watch's favourite flag is read from, as the splash screen makes it
        with(OnboardingCalendarFragment().also { app.androidInjector().inject(it) }.viewModelFactory.create(SplashViewModel::class.java)) {
            UserSelectedEntityManager(preferencesHelper, appContext, mainRepo, localRepo, podcastsRepository, radiosRepository, broadcastSenderManager)
        }
        val player = Robolectric.buildService(PlayerMediaService::class.java).create().also { services += it }.get()
        MediaControllerCompat(player, player.sessionToken!!).registerCallback(states)
        // the player service the wear service binds to, as the system would hand it over
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlayerMediaService::class.java),
            player.onBind(Intent(MediaBrowserService.SERVICE_INTERFACE)))
        Robolectric.buildService(XiaomiLiteWearService::class.java).create().also { services += it }

        waitFor { watch.sendFromWatch("w1", """{"cmd":"helo"}""") }
        waitFor { watch.messagesTo("w1").isNotEmpty() }
        assertEquals("hi", JsonParser.parseString(watch.messagesTo("w1")[0]).asJsonObject.get("data").asString)

        assertTrue(watch.sendFromWatch("w1", """{"cmd":"playitm","type":1,"id":1003}"""))
        waitFor { PlaybackStateCompat.STATE_PLAYING in states }
        assertTrue(PlaybackStateCompat.STATE_PLAYING in states)
        assertEquals(1003L, PlayerManager.instance!!.currentItem.value?.id)

        assertTrue(watch.sendFromWatch("w1", """{"cmd":"setplay","data":0}"""))
        waitFor { PlaybackStateCompat.STATE_PAUSED in states }
        assertTrue(PlaybackStateCompat.STATE_PAUSED in states)
        // the watch was told the station plays, then that it is paused
        waitFor { nowPlaying().any { it.get("play").asInt == 0 && it.get("haserr").asInt == 0 } }
        assertTrue(nowPlaying().any { it.get("play").asInt == 1 && it.get("title").asString == "Big Apple Jazz" })
        assertTrue(nowPlaying().any { it.get("play").asInt == 0 && it.get("haserr").asInt == 0 })
    }

    @Test
    fun stationsPickedOnTheWatchWhileTheMainScreenIsOpenPlayOneAfterTheOther() {
        watch.reset()
        watch.connectWatch("w1", "Band")
        syncStations()
        val player = Robolectric.buildService(PlayerMediaService::class.java).create().also { services += it }.get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlayerMediaService::class.java),
            player.onBind(Intent(MediaBrowserService.SERVICE_INTERFACE)))
        // the main screen plays each new current item too, so every pick reaches the player twice at once
        startMain(player)
        Robolectric.buildService(XiaomiLiteWearService::class.java).create().also { services += it }
        waitFor { watch.sendFromWatch("w1", """{"cmd":"helo"}""") }

        for ((id, title) in listOf(1003 to "Big Apple Jazz", 1004 to "LA Pop Hits")) {
            assertTrue(watch.sendFromWatch("w1", """{"cmd":"playitm","type":1,"id":$id}"""))
            // the engine plays that station's stream, and the watch is told
            val engine = { player.mPresenter!!.player.playerDelegate }
            waitFor { engine()?.isPlaying == true && engine()?.url.orEmpty().contains("radio-$id") }
            assertTrue(engine()!!.isPlaying)
            assertTrue(engine()!!.url!!.contains("radio-$id"))
            assertEquals(id.toLong(), PlayerManager.instance!!.currentItem.value?.id)
            waitFor { nowPlaying().any { it.get("play").asInt == 1 && it.get("title").asString == title } }
            assertTrue(nowPlaying().any { it.get("play").asInt == 1 && it.get("title").asString == title })
        }
    }
}
