/*
 * Passes count and countryId to mainRepo.requestRadios and posts the result to navigationItems,
 * replacing its previous list.
 */
package app.viewmodels

class MostPopularLoader(
        private val viewModel: CarModeViewModel,
        private val count: Int,
        private val countryId: Long
) {

    suspend fun load() {
        val items = viewModel.mainRepo.requestRadios(count, countryId)
        viewModel.navigationItems.postValue(items)
    }
}
