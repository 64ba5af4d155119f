/*
 * Replaces the first entry in the view model's list whose name matches the given preference, then
 * posts a new list rather than changing the LiveData value in place. Nothing happens while the
 * list has no value.
 */
package app.viewmodel2

import com.norvinia.library.models.Preference

class UpdatePreferencesCoroutine(
        private val viewModel: BurstKeywordSelectionViewModel,
        private val preference: Preference
) {

    suspend operator fun invoke() {
        val preferences = viewModel.preferences.value
        if (preferences != null) {
            val index = preferences.indexOfFirst { current ->  current.name == preference.name}
            val newValue = preferences.toMutableList().apply {
                set(index, preference)
            }
            viewModel.preferences.postValue(newValue)
        }
    }

}
