package start

import app.coroutines.CommunicationManager
import app.database.DatabaseHelper
import app.database.DatabaseManager
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.squareup.picasso.Picasso

/**
 * Robolectric creates a new MyTunerApp for every test in one JVM, where a device has one per
 * process. Call end() after each test, so that what the app sets once per process (Picasso's
 * singleton, the helpers bound to the old context, the database state) is set again by the next
 * app.
 */
object AppProcess {
    fun end() {
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        PreferencesHelper.instance = null
        DatabaseHelper.instance = null
        DatabaseManager.setInitialized(false)
        (DatabaseManager::class.java.getDeclaredField("dbFiles").apply { isAccessible = true }.get(DatabaseManager) as ArrayList<*>).clear()
        CommunicationManager.instance = null
    }
}
