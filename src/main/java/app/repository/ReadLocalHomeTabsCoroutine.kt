/*
 * Reads the home tabs cache from the app's private file "itunerhomecache" by deserializing one
 * object and returns it only if it is a List. A missing file, a read error or a non-list object
 * gives null, and errors are logged.
 */
package app.repository

import android.util.Log
import java.io.ObjectInputStream

class ReadLocalHomeTabsCoroutine(private val repository: MainRepository) {
    suspend operator fun invoke(): List<*>? {
        return try {
            val fis = repository.radioRepo.context.openFileInput("itunerhomecache")
            fis.use {
                val ois = ObjectInputStream(fis)
                ois.use { ois.readObject() as? List<*> }
            }
        } catch (e: Throwable) {
            Log.e("HOME TABS", "An error occured reading home tabs: ${e.message}")
            null
        }
    }
}
