/*
 * Loads a filter list on the IO dispatcher, chosen by mode, and posts it to filterItems or posts
 * an error message. Mode 0 requests countries, 1 cities with radios, 2 podcast or station genres
 * chosen by searchText, 3 states and 4 music interests. City results may take a further request
 * for state names, which postWithStateNames attaches before sorting. Loading is set false once an
 * Ok or Exception result is handled.
 */
package app.models.list

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication
import com.garlano.mytunerlib.data.objects.interfaces.CountableEntity
import app.repository.GenresByCountryTask
import app.repository.StatesForCountryCoroutine
import app.network.result.SimpleApiResult
import app.repository.MainRepository
import util.OnceValue
import com.garlano.mytunerlib.data.objects.City
import com.garlano.mytunerlib.data.repository.CityNameComparator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import javax.inject.Inject
import kotlinx.coroutines.launch

class FilterListViewModel @Inject constructor(
  private val application: DaggerApplication,
  private val mainRepo: MainRepository
) : AndroidViewModel(application) {
  val filterItems = MutableLiveData<OnceValue<List<CountableEntity>>>()
  val errorMessage = MutableLiveData<String>()
  val loading = MutableLiveData<Boolean>()

  fun getFilterItems(
    mode: Int,
    searchText: String?,
    countryId: Long?
  ) {

    CoroutineScope(Dispatchers.IO).launch {
      var result: SimpleApiResult<*>? = null

      when (mode) {
        0 -> {
          result = mainRepo.requestCountries()
        }

        1 -> {
          // A null countryId falls back to the repository's current country; station genres and
          // the city state check use the same fallback.
          result = mainRepo.requestCitiesWithRadios(
            countryId ?: mainRepo.getCurrentCountryId(),
            application.applicationContext
          )
        }
        2 -> {
          // Any other searchText leaves result null, so only the error message is posted and
          // loading keeps its value.
          when (searchText) {
            "podcasts" -> result = mainRepo.requestPodcastGenresWithCount()
            "stations" -> {
              val selectedCountryId = countryId ?: mainRepo.getCurrentCountryId()
              result = GenresByCountryTask(selectedCountryId, mainRepo.apiService)()
            }
          }
        }
        3 -> {
          result = mainRepo.requestAllStatesForCountry(countryId)
        }
        4 -> {
          result = mainRepo.requestWrappedMusicInterests()
        }
      }

      when (result) {
        is SimpleApiResult.Ok<*> -> {
          result.value.let {
            // city lists are posted with their state names, other lists as received
            if ((it as List<*>).isNotEmpty() && it[0] is City && mainRepo.apiService.StatesForCountryCoroutine(countryId ?: mainRepo.getCurrentCountryId(), 1).isNotEmpty()) {
              // This suspends until the state names arrive and posts the sorted list itself.
              postWithStateNames(it as? List<City> ?: emptyList())
            } else {
              filterItems.postValue(OnceValue(it as List<CountableEntity>))
            }
            loading.postValue(false)
          }
        }
        is SimpleApiResult.Exception -> {
          errorMessage.postValue(result.exception.message)
          loading.postValue(false)
        }
        null -> {
          errorMessage.postValue("Error requesting items")
        }
        else -> {}
      }
    }
  }

  private suspend fun postWithStateNames(list: List<City>) {
    // On success each City object is changed in place to carry its state name, looked up by
    // stateId (a missing key gives null). The list is then sorted by city name, with state name
    // breaking ties.
    when (val result = mainRepo.requestStateNamesForCities(list)) {
      is SimpleApiResult.Ok<*> -> {
        (result as SimpleApiResult.Ok<Map<Long, String>>).value.let { states ->
          filterItems.postValue(OnceValue(list.map { city ->
            city.apply { stateName = states[stateId] }
          }.sortedWith(CityNameComparator<City>(application).thenBy { it.stateName })))
        }
        loading.postValue(false)
      }
      is SimpleApiResult.Exception -> {
        // When the state names fail, the cities are still posted, unsorted and without state
        // names, alongside the error.
        filterItems.postValue(OnceValue(list))
        this.errorMessage.postValue(result.exception.message)
        loading.postValue(false)
      }
      else -> {}
    }
  }
}
