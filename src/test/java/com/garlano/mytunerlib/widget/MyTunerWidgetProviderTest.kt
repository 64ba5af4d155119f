package com.garlano.mytunerlib.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import app.coroutines.PlayerManager
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.services.PlayerMediaService
import com.garlano.mytunerlib.syncStations
import com.garlano.mytunerlib.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager
import stubserver.StubServer

/** The widget as the phone's player service feeds it: the playing station, and its button stops the player. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProviderWidgetManager::class])
class MyTunerWidgetProviderTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    private val app = RuntimeEnvironment.getApplication()

    /** The services a test started; ended after it, so no stream plays on into the next test. */
    private val services = mutableListOf<ServiceController<*>>()

    @After
    fun endServices() = services.forEach { it.destroy() }

    @Test
    fun showsThePlayingStationAndItsButtonStopsThePlayer() {
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(MyTunerWidgetProvider::class.java, R.layout.widget_layout)
        syncStations()
        val service = Robolectric.buildService(PlayerMediaService::class.java).create().also { services += it }.get()
        val controller = MediaControllerCompat(service, service.sessionToken!!)

        // a station is picked as the main screen picks it: it becomes the current item, then the command goes out
        val radio = runBlocking { service.mMainRepo.requestRadio(1003) }!!
        PlayerManager.instance!!.currentItem.postValue(radio)
        service.MediaSessionCallback().onCommand("COMMAND_PLAY_NEW_ITEM", service.mPlaybackHolder.toBundle(radio, false), null)

        // the service builds each widget update in the background: the button shows pause once the playing state has come
        val button = { widgets.getViewFor(id).findViewById<ImageView>(R.id.btn_play_pause) }
        val icon = { button().drawable?.let { shadowOf(it).createdFromResId } }
        waitFor { icon() == R.drawable.mytuner_vec_pause }
        assertEquals(R.drawable.mytuner_vec_pause, icon())
        assertEquals("Big Apple Jazz", widgets.getViewFor(id).findViewById<TextView>(R.id.tv_title).text.toString())

        shadowOf(app).clearStartedServices()
        button().performClick()
        val command = shadowOf(app).nextStartedService
        assertEquals(PlayerMediaService::class.java.name, command.component?.className)
        assertEquals("COMMAND_STOP", command.getStringExtra("NOTIFICATION_COMMAND"))
        // the system hands the button's command to the player service, which stops
        service.onStartCommand(command, 0, 2)
        waitFor { controller.playbackState?.state == PlaybackStateCompat.STATE_STOPPED }
        assertEquals(PlaybackStateCompat.STATE_STOPPED, controller.playbackState?.state)
    }
}

/** Robolectric's widget manager does not update a provider's widgets by the provider's name: this one updates each, as the system does. */
@Implements(AppWidgetManager::class)
class ProviderWidgetManager : ShadowAppWidgetManager() {
    @Implementation
    protected fun updateAppWidget(provider: ComponentName, views: RemoteViews) = updateAppWidget(getAppWidgetIds(provider), views)
}
