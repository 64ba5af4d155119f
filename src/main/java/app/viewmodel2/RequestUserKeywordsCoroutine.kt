/*
 * Posts the BurstProvider's current user preferences to the view model, or an empty list when
 * there is no provider or no preferences.
 */
package app.viewmodel2

import app.norvinia.BurstProvider

class RequestUserKeywordsCoroutine(
        private val viewModel: BurstKeywordSelectionViewModel
) {

    suspend operator fun invoke() {
        val burstProvider = BurstProvider.instance
        val preferences = burstProvider?.userPreferences?.preferences
                ?: emptyList()
        viewModel.preferences.postValue(preferences)
    }

}
