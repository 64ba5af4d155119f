/*
 * Writes the given home tabs into a private app file using Java object serialization. Any failure
 * is only logged, including a Tab that cannot be serialized.
 */
package app.repository

import android.content.Context
import android.util.Log
import app.schedule.Tab
import java.io.FileOutputStream
import java.io.ObjectOutputStream

class SaveHomeTabsTask(
    private val repository: MainRepository,
    private val localTabs: List<Tab>
) {
    suspend operator fun invoke(): Any {
        return try {
            // MODE_PRIVATE truncates the file, so each save replaces the whole cached tab list.
            val fos: FileOutputStream = repository.radioRepo.context.openFileOutput(
                "itunerhomecache", Context.MODE_PRIVATE
            )
            fos.use {
                val os = ObjectOutputStream(fos)
                os.writeObject(localTabs)
                os.close()
                fos.close()
            }
        } catch (throwable: Throwable) {
            Log.e(
                "HOME TABS",
                "An error occured saving home tabs: " + throwable.message
            )
        }
    }
}
