package com.garlano.mytunerlib

import app.coroutines.CommunicationManager
import app.coroutines.PlayerManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.database.DatabaseHelper
import app.database.DatabaseManager
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.squareup.picasso.Picasso

/**
 * The application the phone tests run (Robolectric takes the manifest's application class with
 * "Test" before its name). Robolectric creates a new MyTunerApp for every test in one JVM, where a device has one per process: what the app sets once per process
 * (Picasso's singleton, the helpers bound to the old context, the database state, the player's
 * now-playing holder, the local broadcasts' receivers) is cleared first,
 * so that this app sets it again.
 */
class TestMyTunerApp : MyTunerApp() {
    override fun onCreate() {
        clearProcessState()
        super.onCreate()
    }

    companion object {
        /** Also run before each TV test's application (TvTestRunner.ProcessState). */
        fun clearProcessState() {
            Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
            PreferencesHelper.instance = null
            DatabaseHelper.instance = null
            DatabaseManager.setInitialized(false)
            (DatabaseManager::class.java.getDeclaredField("dbFiles").apply { isAccessible = true }.get(DatabaseManager) as ArrayList<*>).clear()
            CommunicationManager.instance = null
            PlayerManager.instance = null
            LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        }
    }
}
