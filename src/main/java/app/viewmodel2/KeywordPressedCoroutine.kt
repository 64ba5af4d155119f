/*
 * Flips one key's selected flag in the preference named keyword. It sends the result both to the
 * view model's list, through UpdatePreferencesCoroutine in the view model's scope, and to the
 * BurstProvider instance when there is one. Nothing happens when no preference has that name.
 */
package app.viewmodel2

import app.norvinia.BurstProvider
import kotlinx.coroutines.launch
import com.norvinia.library.models.Key

class KeywordPressedCoroutine(
        private val viewModel: BurstKeywordSelectionViewModel,
        private val keyword: String,
        private val key: Key
) {

    suspend operator fun invoke() {
        val optPreference = viewModel.preferences.value?.firstOrNull { preference ->
            preference.name == keyword
        }
        if (optPreference != null) {
            val keys = ArrayList(optPreference.keys).apply {
                // indexOf matches by equality, so a key that is not found leaves the keys
                // unchanged, but the preference is still sent on.
                val index = indexOf(key)
                if (index != -1) {
                    this[index] = key.updateSelected(!key.selected)
                }
            }
            val updatedPreferences = optPreference.updateKeys(keys)
            viewModel.scope.launch { UpdatePreferencesCoroutine(viewModel, updatedPreferences)() }
            val burstProvider = BurstProvider.instance
            burstProvider?.updateUserPreference(updatedPreferences, false)
        }
    }

}
