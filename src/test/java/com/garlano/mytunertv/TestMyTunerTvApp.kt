package com.garlano.mytunertv

import android.content.ComponentName
import android.content.Intent
import androidx.media.MediaBrowserServiceCompat
import androidx.work.impl.WorkManagerImpl
import com.garlano.mytunerlib.TestMyTunerApp
import com.garlano.mytunerlib.managers.PlayerManager
import com.garlano.mytunertv.managers.InjectionManager
import com.garlano.mytunertv.services.TvPlayerMediaService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication

/**
 * The application the TV tests run (@Config(application = ...)): like TestMyTunerApp, it first
 * clears what the app sets once per process, the TV app's InjectionManager, PlayerManager and
 * WorkManager too (and names the main process, where WorkManager runs work).
 * Robolectric binds services with no binder of their own: the screens' player connection gets the
 * binder of a created TvPlayerMediaService, as the system would hand it.
 */
class TestMyTunerTvApp : MyTunerTvApp() {
    lateinit var playerService: TvPlayerMediaService

    override fun onCreate() {
        TestMyTunerApp.clearProcessState()
        InjectionManager.setInstance(null)
        PlayerManager::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        for (field in listOf("sDelegatedInstance", "sDefaultInstance"))
            WorkManagerImpl::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        // WorkManager runs work only in the app's main process, which it knows by its name
        applicationInfo.processName = packageName
        ShadowApplication.setProcessName(packageName)
        super.onCreate()
        playerService = Robolectric.buildService(TvPlayerMediaService::class.java).create().get()
        shadowOf(this).setComponentNameAndServiceForBindService(
            ComponentName(this, TvPlayerMediaService::class.java),
            playerService.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE))
        )
    }
}
