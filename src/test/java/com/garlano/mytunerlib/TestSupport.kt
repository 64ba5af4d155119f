package com.garlano.mytunerlib

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.service.media.MediaBrowserService
import app.coroutines.UserSelectedEntityManager
import app.coroutines.loadRecents
import app.database.DatabaseManager
import app.onboarding2.OnboardingCalendarFragment
import app.viewmodels.SplashViewModel
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.data.repository.GeneralRepository
import com.garlano.mytunerlib.data.repository.LocalRepository
import com.garlano.mytunerlib.data.repository.MainRepository
import com.garlano.mytunerlib.data.repository.PodcastsRepository
import com.garlano.mytunerlib.data.repository.RadiosRepository
import com.garlano.mytunerlib.services.PlayerMediaService
import com.garlano.mytunerlib.ui.activities.MainActivity
import com.garlano.mytunerlib.ui.activities.SplashActivity
import com.garlano.mytunerlib.ui.activities.StarterSplashActivity
import com.garlano.mytunerlib.utility.di.modules.APIModule
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the tests of the phone app share: waiting on the main looper, and the app's start-up steps. */

private val app get() = RuntimeEnvironment.getApplication() as MyTunerApp

/** Runs the main looper until [done] holds or [millis] pass, while the network and the app's threads answer. */
fun waitFor(millis: Long = 30_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + millis
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }
}

/** The splash screen's view model from the app's own graph, through the view-model factory the screens get injected. */
fun splashViewModel(): SplashViewModel = OnboardingCalendarFragment().also { app.androidInjector().inject(it) }
    .viewModelFactory.create(SplashViewModel::class.java)

/**
 * The stations land in the database from the server's deltas, as the splash screen has them land; with
 * [registered], the device also registers (favourites and metadata need its token) and the favourites and
 * recents manager is made with its recents loaded, as the splash screen does.
 */
fun syncStations(registered: Boolean = false) = runBlocking {
    val prefs = PreferencesHelper(app)
    val local = LocalRepository(app, DatabaseManager)
    val api = APIModule()
    val main = MainRepository(
        GeneralRepository(app, api.providesGeneralRemoteService(app), api.providesAppleItunesRemoteService(app),
            api.providesSearchRemoteService(app), local, prefs),
        PodcastsRepository(app, api.providesGeneralRemoteService(app), prefs, local),
        RadiosRepository(app, api.providesGeneralRemoteService(app), api.providesMyTunerMetadataRemoteService(app), prefs, local),
        local, prefs)
    main.initData()
    main.requestDatabaseDeltas(true, "en_US")
    repeat(100) { if (main.requestRadio(1003) == null) delay(100) }
    if (registered) splashViewModel().registerWithRecents()
}

/** The device registered, then the favourites and recents manager made and its recents loaded, as SplashActivity does. */
suspend fun SplashViewModel.registerWithRecents(): UserSelectedEntityManager {
    assertTrue(mainRepo.registerDevice())
    return UserSelectedEntityManager(preferencesHelper, appContext, mainRepo, localRepo, podcastsRepository, radiosRepository,
        broadcastSenderManager).also { it.loadRecents() }
}

/** The playback service the main screen's media browser binds, handed over as the system would. */
fun bindPlayerService(): PlayerMediaService =
    Robolectric.buildService(PlayerMediaService::class.java).create().get().also {
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlayerMediaService::class.java),
            it.onBind(Intent(MediaBrowserService.SERVICE_INTERFACE)))
    }

/**
 * Launcher -> StarterSplashActivity -> SplashActivity -> MainActivity, the first run done, on a running stub server,
 * with [service] as the playback service that the screen binds.
 */
fun startMain(service: PlayerMediaService = bindPlayerService()): MainActivity {
    val prefs = PreferencesHelper(app)
    prefs.putBoolean(prefs.onboardingDoneKey, true)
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
