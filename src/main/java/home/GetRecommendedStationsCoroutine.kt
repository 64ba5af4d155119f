/*
 * Loads recommended tab radios through the view model's repository and posts them to radios.
 */
package home

class GetRecommendedStationsCoroutine(private val homeViewModel: HomeRecommendedViewModel) {

    suspend operator fun invoke() {
        val list = homeViewModel.mainRepository.fetchRecommendedTabItems()
        homeViewModel.radios.postValue(list)
    }
}
