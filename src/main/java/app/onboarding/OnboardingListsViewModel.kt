/*
 * Loads the countries, radios and podcasts for the onboarding lists and exposes each through its
 * own LiveData. Every loader starts a coroutine in one private scope. Each loader posts its result
 * only when the request succeeds. The country list is sorted by name and then reordered so the
 * caller's country, the US and the UK come first. Cancelling the scope when the view model is
 * cleared stops any request that is still running.
 */
package app.onboarding

import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication
import app.network.result.SimpleApiResult
import app.repository.MainRepository
import app.repository.PodcastsRepository
import app.repository.RadiosRepository
import com.garlano.mytunerlib.data.objects.Country
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import javax.inject.Inject
import kotlinx.coroutines.launch

class OnboardingListsViewModel @Inject constructor(
    application: DaggerApplication,
    internal val mainRepo: MainRepository,
    internal val radiosRepo: RadiosRepository,
    internal val podcastRepo: PodcastsRepository
) : AndroidViewModel(application) {

    var countries = MutableLiveData<List<Country>>()
    var radios = MutableLiveData<List<Radio>>()
    var podcasts = MutableLiveData<List<Podcast>>()
    var podcastEpisodes = MutableLiveData<List<PodcastEpisode>>()

    /**
     * The scope has no dispatcher, so its coroutines run on Dispatchers.Default, which is why
     * results are published with postValue. Because it uses a SupervisorJob, one failing launch
     * does not cancel the other loaders.
     */
    private val scope = CoroutineScope(SupervisorJob())

    fun loadCountries(countryCode: String) {
        scope.launch {
            val result = mainRepo.requestCountries()
            // A failed request posts nothing, so countries keeps its previous value.
            when (result) {
                is SimpleApiResult.Ok -> {
                    // Alphabetical by name
                    val list = ArrayList(result.value.sortedWith(Comparator<Country> { first, second ->
                        first.name.compareTo(second.name)
                    }))

                    // The current country goes first
                    val currentIndex = list.indexOfFirst { it.code == countryCode }
                    // When countryCode matches no country, the list stays alphabetical at this
                    // step.
                    if (currentIndex != -1) {
                        list.add(0, list.removeAt(currentIndex))
                    }

                    // The US follows, unless it is already first
                    val usIndex = list.indexOfFirst { it.code == "us" }
                    // When the US is already at index 0, it is the current country and stays
                    // first.
                    if (usIndex != -1) {
                        val us = if (usIndex == 0) null else list.removeAt(usIndex)
                        if (us != null) {
                            list.add(1, us)
                        }
                    }

                    // Then the UK, after the US when the US is second
                    val gbIndex = list.indexOfFirst { it.code == "gb" }
                    if (gbIndex != -1) {
                        val gb = if (gbIndex == 0) null else list.removeAt(gbIndex)
                        if (gb != null) {
                            // For countryCode "fr" the list becomes [fr, us, gb, ...]. For "us"
                            // the US stays first and the UK goes to index 1, giving [us, gb, ...].
                            // For "gb" the UK stays first, giving [gb, us, ...].
                            if (list[1].code == "us") {
                                list.add(2, gb)
                            } else {
                                list.add(1, gb)
                            }
                        }
                    }

                    countries.postValue(list)
                }

                is SimpleApiResult.Exception, is SimpleApiResult.Error -> {}
            }
        }
    }

    fun loadRadiosForCountry(countryId: Long) {
        scope.launch {
            // A failed request leaves radios unchanged.
            val result = radiosRepo.getRadiosForCountry(countryId, -1)
            when (result) {
                is SimpleApiResult.Ok -> radios.postValue(result.value)
                is SimpleApiResult.Exception, is SimpleApiResult.Error -> {}
            }
        }
    }

    fun loadPodcastsForCountry(countryId: Long) {
        scope.launch {
            // An unknown country ID ends the coroutine without requesting or posting anything.
            val country = mainRepo.settings.getCountryById(countryId) ?: return@launch
            val result = mainRepo.requestPodcastTop(null, country.code)
            when (result) {
                is SimpleApiResult.Ok -> {
                    podcasts.postValue(result.value)
                }

                is SimpleApiResult.Exception, is SimpleApiResult.Error -> {
                    Log.e("Error", "couldn't load podcasts")
                }
            }
        }
    }

    /**
     * The scope is cancelled before the superclass cleanup runs, so no loader posts to this view
     * model after it is cleared.
     */
    override fun onCleared() {
        scope.cancel()
        super.onCleared()
    }

}
