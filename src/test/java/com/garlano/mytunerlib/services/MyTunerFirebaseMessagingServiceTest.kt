/*
 * Creates MyTunerFirebaseMessagingService against StubServer and calls its push entry points
 * directly. It then looks for the effects in the notification manager's shadow, the preferences
 * and the server. Those effects appear asynchronously, so each check polls through waitFor.
 */
package com.garlano.mytunerlib.services

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.google.firebase.messaging.RemoteMessage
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

/** The push service, injected from the app's graph, on the stub server. */
@RunWith(RobolectricTestRunner::class)
class MyTunerFirebaseMessagingServiceTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    private val app = RuntimeEnvironment.getApplication()
    private val service = Robolectric.buildService(MyTunerFirebaseMessagingService::class.java).create().get()

    /**
     * Polls up to 100 times, 50 ms apart, which is about five seconds. It returns the first
     * non-null value, else fails. The return inside repeat leaves waitFor itself, since repeat is
     * inline.
     */
    private fun <T> waitFor(value: () -> T?): T {
        repeat(100) { value()?.let { return it }; Thread.sleep(50) }
        throw AssertionError("nothing came")
    }

    @Test
    fun aPodcastPushShowsItsNewestEpisode() {
        // Data key podcasts with id 2001; the notification is expected to carry 2001 back as a
        // Long extra.
        service.onMessageReceived(RemoteMessage.Builder("app@push").addData("podcasts", "2001").build())

        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // singleOrNull stays null both while no notification exists and if more than one does, so
        // the wait ends on exactly one.
        val shown = waitFor { notifications.allNotifications.singleOrNull() }
        assertEquals("New episode available", shown.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("Home networks", shown.extras.getString(NotificationCompat.EXTRA_TEXT))
        // A missing extra would read as 0 and fail the comparison.
        assertEquals(2001L, shadowOf(shown.contentIntent).savedIntent.getLongExtra("podcasts", 0))
    }

    @Test
    fun aNewTokenIsSavedAndSentToTheServer() {
        service.onNewToken("push-token-1")

        val prefs = PreferencesHelper.getInstance(app)
        // The token is expected in preferences under tokenKey at once.
        assertEquals("push-token-1", prefs.getString(prefs.tokenKey, null))
        // the device token comes from whichever preferences the graph holds when other tests ran first
        waitFor { StubServer.pushTokens.values.firstOrNull { it == "push-token-1" } }
    }
}
