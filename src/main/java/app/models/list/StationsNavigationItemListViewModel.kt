/*
 * Loads radio stations for a page of the stations screen, then adds a subtitle to each station
 * before posting them. Each page number picks a source: country, city, genre, closest to the
 * device, popular, state or interest stations. Failures post their message to errorMessage, and
 * the loading flag is cleared after every request that starts.
 */
package app.models.list

import dagger.android.support.DaggerApplication
import app.coroutines.LocationManager
import util.OnceValue
import app.network.result.SimpleApiResult
import app.repository.InterestRadiosLoader
import app.repository.MainRepository
import app.repository.RadiosRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.repository.requestPopularRadios
import javax.inject.Inject

class StationsNavigationItemListViewModel @Inject constructor(
    application: DaggerApplication,
    val mainRepo: MainRepository,
    private val radiosRepo: RadiosRepository,
    private val mLocationManager: LocationManager
) : ListViewModel(application) {

    override fun requestItems(page: Int, id: Long?, otherId: Long?) {
        // With a null id the method returns before launching, so no items, error or loading change
        // is posted, even for page 3, which does not use id.
        id ?: return
        CoroutineScope(Dispatchers.Main).launch {
            val result = when (page) {
                0 -> {
                    // Page 0 passes -1 as the second argument for every country.
                    radiosRepo.getRadiosForCountry(id, -1)
                }
                1 -> {
                    mainRepo.requestAllRadiosForCity(id)
                }
                2 -> {
                    // otherId is used only here, and it is passed on even when it is null.
                    mainRepo.requestAllRadiosForGenre(id, otherId)
                }
                3 -> {
                    // Both coordinates fall back to 0.0 if the location is unknown. Exceptions are
                    // turned into an exception result so they reach errorMessage.
                    try {
                        SimpleApiResult.Ok(radiosRepo.getClosestRadios(mLocationManager.getLatitude()
                            ?: 0.0, mLocationManager.getLongitude() ?: 0.0, 100))
                    } catch (e: Throwable) {
                        SimpleApiResult.Exception(e)
                    }
                }
                4 -> {
                    try {
                        SimpleApiResult.Ok(radiosRepo.requestPopularRadios(id, 100))
                    } catch (e: Throwable) {
                        SimpleApiResult.Exception(e)
                    }
                }
                10 -> {
                    // The loader runs on the IO dispatcher so its work stays off the main thread.
                    // It is not wrapped in try, unlike pages 3 and 4.
                    SimpleApiResult.Ok(withContext(Dispatchers.IO) {
                        InterestRadiosLoader(mainRepo, id).requestInterestStations()
                    })
                }
                5 -> {
                    mainRepo.requestAllRadiosForState(id)
                }
                else -> {
                    // An unknown page gives null, which matches neither branch below, so only the
                    // loading flag changes.
                    null
                }
            }
            when (result) {
                is SimpleApiResult.Ok -> {
                    // Subtitles are set on the station objects before posting, so observers never
                    // see a list without them.
                    result.value.forEach {
                        it.subtitle = radiosRepo.getRadioSubtitle(it.id)
                    }
                    super.items.postValue(result.value)
                }
                is SimpleApiResult.Exception -> {
                    // If the exception has no message, null is posted.
                    errorMessage.postValue(result.exception.message)
                }
                else -> {}
            }
            loadingState.postValue(OnceValue(false))
        }
    }

}
