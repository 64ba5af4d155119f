/*
 * Starts PlayerMediaService and registers its binder for its component, so the message listener's
 * bind reaches that instance. Then it creates MyTunerMessageListenerService and feeds it
 * MessageEvents as if they came from node watch-1. The first test watches the player's session
 * states through a registered controller callback. The second swaps in the WatchMessages shadow to
 * capture what the phone sends back. Every started service goes into services, and each is
 * destroyed after the test.
 */
package com.garlano.mytunerlib.services

import android.content.ComponentName
import android.content.Intent
import android.service.media.MediaBrowserService
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.coroutines.PlayerManager
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.syncStations
import com.garlano.mytunerlib.waitFor
import com.google.android.gms.wearable.MessageEvent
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
import kotlinx.coroutines.runBlocking
import stubserver.StubServer

/** A Wear OS watch drives the phone's player through the data layer's message listener. */
@RunWith(RobolectricTestRunner::class)
class MyTunerMessageListenerServiceTest {
    companion object {
        /**
         * StubServer on a free port for the whole class.
         */
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    /** The services a test started; ended after it, so no stream plays on into the next test. */
    private val services = mutableListOf<ServiceController<*>>()

    @After
    fun endServices() = services.forEach { it.destroy() }

    /** Every state the player's session reports (a radio's stream may end and err after a pause). */
    private val states = SessionStates()

    /**
     * The payload is the text's UTF-8 bytes, and the source is always watch-1.
     */
    private fun fromWatch(path: String, text: String) = object : MessageEvent {
        override fun getRequestId() = 1
        override fun getPath() = path
        override fun getData() = text.toByteArray()
        override fun getSourceNodeId() = "watch-1"
    }

    @Test
    fun aStationPickedOnTheWatchPlaysAndTheWatchPausesIt() {
        val app = RuntimeEnvironment.getApplication()
        syncStations()
        val player = Robolectric.buildService(PlayerMediaService::class.java).create().also { services += it }.get()
        // Registered right after creation, so states from the first command are not missed. The !!
        // fails if the session token is not set yet.
        MediaControllerCompat(player, player.sessionToken!!).registerCallback(states)
        // the player service the listener connects to, as the system would hand it over
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlayerMediaService::class.java),
            player.onBind(Intent(MediaBrowserService.SERVICE_INTERFACE)))
        val listener = Robolectric.buildService(MyTunerMessageListenerService::class.java).create().also { services += it }.get()

        // The payload 1003:0 is passed as the watch sends it, and the station with id 1003 is
        // expected to be current.
        listener.onMessageReceived(fromWatch("/transport_controls/play_item", "1003:0"))
        waitFor { PlaybackStateCompat.STATE_PLAYING in states }
        assertTrue(PlaybackStateCompat.STATE_PLAYING in states)
        assertEquals("Big Apple Jazz", PlayerManager.instance!!.currentItem.value?.title)

        // An empty payload on play_pause is expected to pause the playback started above.
        listener.onMessageReceived(fromWatch("/transport_controls/play_pause", ""))
        waitFor { PlaybackStateCompat.STATE_PAUSED in states }
        assertTrue(PlaybackStateCompat.STATE_PAUSED in states)
    }

    @Test
    @Config(shadows = [WatchMessages::class])
    fun aConnectingWatchIsToldTheCountryAndWhatPlays() {
        val app = RuntimeEnvironment.getApplication()
        syncStations()
        val player = Robolectric.buildService(PlayerMediaService::class.java).create().also { services += it }.get()
        // a station is picked on the phone as the main screen picks it: it becomes the current item
        PlayerManager.instance!!.currentItem.value = runBlocking { player.mMainRepo.requestRadio(1003) }
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlayerMediaService::class.java),
            player.onBind(Intent(MediaBrowserService.SERVICE_INTERFACE)))
        val listener = Robolectric.buildService(MyTunerMessageListenerService::class.java).create().also { services += it }.get()
        // sent lives in a companion object and outlives each test. Anything sent before this
        // point, including during service creation, is cleared.
        WatchMessages.sent.clear()

        // The connected message carries the node id in its payload, before the current item is
        // asked for.
        listener.onMessageReceived(fromWatch("/transport_controls/connected", "watch-1"))
        listener.onMessageReceived(fromWatch("/transport_controls/update_item", ""))
        // Read from the same preferences the app uses, so the expected country matches whatever
        // was detected.
        val country = PreferencesHelper.getInstance(app).getCurrentCountryCode()
        // Each sent message is recorded as (node, path, text).
        assertTrue(Triple("watch-1", "/transport_controls/country", country) in WatchMessages.sent)
        assertTrue(Triple("watch-1", "/transport_controls/play_item", "1003:0") in WatchMessages.sent)
    }
}
