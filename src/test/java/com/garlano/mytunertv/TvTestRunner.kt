package com.garlano.mytunertv

import android.os.Looper
import androidx.work.impl.WorkManagerImpl
import com.garlano.mytunerlib.TestMyTunerApp
import com.garlano.mytunerlib.managers.PlayerManager
import com.garlano.mytunertv.managers.InjectionManager
import org.robolectric.RobolectricTestRunner
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import java.util.Properties

/**
 * Runs a TV test from the TV app's manifest (src/tv/AndroidManifest.xml) and the resources linked
 * against it, which the build names in com/android/tools/tv/test_config.properties (the phone's
 * are in com/android/tools/test_config.properties): Robolectric creates the application that
 * manifest names, MyTunerTvApp.
 */
class TvTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    override fun getBuildSystemApiProperties(): Properties = Properties().apply {
        TvTestRunner::class.java.getResourceAsStream("/com/android/tools/tv/test_config.properties")!!.use { load(it) }
    }

    /**
     * Robolectric creates a new application for every test in one JVM, where a device has one per
     * process: before each one is created, what the apps set once per process is cleared (the
     * phone app's as in TestMyTunerApp, the TV app's InjectionManager, PlayerManager and
     * WorkManager), so that the new application sets it again. Registered in
     * META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
     */
    class ProcessState : TestEnvironmentLifecyclePlugin {
        override fun onSetupApplicationState() {
            // no main looper yet: no application has run in this sandbox (and Picasso's class can't load)
            if (Looper.getMainLooper() == null) return
            TestMyTunerApp.clearProcessState()
            InjectionManager.setInstance(null)
            PlayerManager::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
            for (field in listOf("sDelegatedInstance", "sDefaultInstance"))
                WorkManagerImpl::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
    }
}
