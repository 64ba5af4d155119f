package start

import android.app.NotificationManager
import android.os.Looper
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command: the application named in the manifest is created and its onCreate
 * runs through (remote config, analytics, Wear clients, counters, Picasso, notification channel);
 * the bundled database opens through greenDAO.
 */
@RunWith(RobolectricTestRunner::class)
class PhoneAppStartTest {

    @Test
    fun startsTheApp() {
        val app = RuntimeEnvironment.getApplication() as MyTunerApp
        shadowOf(Looper.getMainLooper()).idle()
        // onCreate ran through: the instance is set and the last step made the podcast channel
        assertSame(app, MyTunerApp.instance)
        assertEquals(2L, app.getSessionCount())
        val notifications = app.getSystemService(NotificationManager::class.java)
        assertNotNull(notifications.getNotificationChannel(app.getString(R.string.podcast_notification_channel_id)))
        // the bundled database opens through greenDAO
        assertNotNull(app.session)
        assertTrue(app.remoteConfigLoaded)
    }
}
