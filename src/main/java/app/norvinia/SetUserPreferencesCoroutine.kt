/*
 * Saves new preferences and, on success, refreshes cached topics, then starts a playlist refresh;
 * failures are only logged.
 */
package app.norvinia

import android.util.Log
import com.norvinia.library.models.Result
import com.norvinia.library.models.UserPreferences
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun BurstProvider.setUserPreferences(userPreferences: UserPreferences) {
    val result = norviniaLibrary.setUserPreferences(userPreferences)
    when (result) {
        is Result.Data -> {
            val value = result.value
            // Awaited first, so userPreferences is updated before the playlist refresh starts.
            withContext(scope.coroutineContext) {
                requestUserTopicsUpdate()
            }
            // Launched rather than awaited, so this returns without waiting for the playlist flow.
            scope.launch {
                requestUserPlaylistUpdate()
            }
        }
        is Result.Error -> {
            val error = result.error
            Log.e("NorviNia", "error setting preferences: ${error.message}")
        }
    }
}
