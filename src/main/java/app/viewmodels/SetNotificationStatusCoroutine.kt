/*
 * Sends the notification enabled flag through the settings view model's main repository by
 * invoking SendNotificationStatus on the IO dispatcher.
 */
package app.viewmodels

import app.repository.SendNotificationStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SetNotificationStatusCoroutine(
    private val settingsViewModel: SettingsViewModel,
    private val enabled: Boolean
) {
    suspend fun run() = withContext(Dispatchers.IO) {
        SendNotificationStatus(
            settingsViewModel.mainRepository,
            enabled
        )()
    }
}
