/*
 * Fetches the user preferences, caches them in userPreferences on success, and returns the library
 * result unchanged.
 */
package app.norvinia

import android.util.Log
import com.norvinia.library.models.Result
import com.norvinia.library.models.UserPreferences

suspend fun BurstProvider.requestUserTopicsUpdate() : Result<UserPreferences> {
    val result = norviniaLibrary.getUserPreferences()
    when (result) {
        is Result.Data -> {
            val preferences = result.value
            Log.e("NorviNia", "userTopicsUpdate onData")
            userPreferences = preferences
        }
        is Result.Error -> {
            // On error the earlier cached userPreferences stay in place and only the message is
            // logged.
            val error = result.error
            Log.e("NorviNia", "userTopicsUpdate onError: ${error.message}")
        }
    }
    return result
}
