package com.garlano.mytunerlib.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.mediarouter.app.MediaRouteButton
import androidx.mediarouter.media.MediaRouteSelector
import app.playback.service.MediaService
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.bindPlayerService
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.waitFor
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.zzh
import com.google.android.gms.cast.framework.zzl
import com.google.android.gms.cast.framework.zzn
import com.google.android.gms.cast.framework.zzt
import com.google.android.gms.cast.framework.zzv
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.internal.cast.zzae
import com.google.android.gms.internal.cast.zzai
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/** Cast on the main screen: the manifest's options provider, the toolbar's cast button and the player's session listener. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayServicesAvailable::class, CastModule::class])
class CastSetupTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.start(0) }
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theMainScreensCastButtonListsNoDeviceAndThePlayerListensForCastSessions() {
        // launcher -> splash -> main screen, the first run done
        val prefs = PreferencesHelper(app)
        prefs.putBoolean(prefs.onboardingDoneKey, true)
        val starter = Robolectric.buildActivity(StarterSplashActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, shadowOf(starter).nextStartedActivity).setup().get()
        var next: Intent? = null
        waitFor { next = shadowOf(splash).nextStartedActivity; next != null }
        val screen = Robolectric.buildActivity(MainActivity::class.java, next).create()
        // the screen's media browser binds the player as the screen starts, when the system creates it
        val player = bindPlayerService()
        val main = screen.start().postCreate(null).resume().visible().get()
        shadowOf(Looper.getMainLooper()).idle()

        // the cast button looks for receivers of the provider's receiver id
        val button = main.findViewById<MediaRouteButton>(R.id.action_bar_chromecast_iv)
        assertTrue(button.routeSelector.hasControlCategory(CastMediaControlIntent.categoryForCast(app.getString(R.string.chromecast_app_id))))
        // the player listens for cast sessions
        assertTrue(CastModule.sessionListeners().any { it is MediaService.CastSessionListener })

        // tapped, it opens the chooser, which finds no device here
        assertTrue(button.performClick())
        shadowOf(Looper.getMainLooper()).idle()
        val chooser = ShadowDialog.getLatestDialog()
        assertEquals("Cast to", chooser.findViewById<TextView>(androidx.mediarouter.R.id.mr_chooser_title).text.toString())
        assertEquals(0, chooser.findViewById<ListView>(androidx.mediarouter.R.id.mr_chooser_list).adapter.count)
        assertEquals(View.VISIBLE, chooser.findViewById<View>(android.R.id.empty).visibility)
    }
}

/** The device has Google Play services (Robolectric's has no Play services app). */
@Implements(GoogleApiAvailability::class)
class PlayServicesAvailable {
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
}

/**
 * Google Play services' Cast module, which CastContext loads from the Play services app, can't be had under
 * Robolectric: with this shadow CastContext gets a stand-in that answers as the module does with no cast device
 * around: the route selector merges the session providers' categories, the session manager keeps the session
 * listeners it is given, and there is no session.
 */
@Implements(zzae::class)
class CastModule {
    companion object {
        private var sessions: NoDeviceSessions? = null

        /** The session listeners the app registered, unwrapped. */
        fun sessionListeners(): List<Any?> = sessions!!.listeners.map { ObjectWrapper.unwrap<Any>(it.zzad()) }

        @JvmStatic @Implementation
        fun zza(context: Context, options: CastOptions, router: zzai, providers: Map<String, IBinder>): zzh =
            NoDeviceCastContext(providers.keys, NoDeviceSessions().also { sessions = it })
    }
}

private class NoDeviceCastContext(categories: Collection<String>, private val sessions: zzt) : zzh {
    private val selector = MediaRouteSelector.Builder().addControlCategories(categories).build().asBundle()
    override fun zzaf(): Bundle = selector
    override fun zzag(): zzt = sessions
    override fun zzah(): zzn? = null
    override fun zza(receiverId: String?, providers: MutableMap<Any?, Any?>?) {}
    override fun zzy(): Boolean = false
    override fun asBinder(): IBinder = Binder()
}

private class NoDeviceSessions : zzt {
    val listeners = mutableListOf<zzv>()
    override fun zzak(): IObjectWrapper = ObjectWrapper.wrap<Any?>(null)
    override fun zza(listener: zzv) { listeners += listener }
    override fun zzb(listener: zzv) { listeners -= listener }
    override fun zza(listener: zzl) {}
    override fun zzb(listener: zzl) {}
    override fun zza(stopCasting: Boolean, unused: Boolean) {}
    override fun zzai(): IObjectWrapper = ObjectWrapper.wrap<Any?>(null)
    override fun getCastState(): Int = CastState.NO_DEVICES_AVAILABLE
    override fun zzd(routeInfo: Bundle?) {}
    override fun asBinder(): IBinder = Binder()
}
