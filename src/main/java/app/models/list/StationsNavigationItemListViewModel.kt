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

    override fun requestItems(origin: Int, param: Long?, param2: Long?) {
        param ?: return
        CoroutineScope(Dispatchers.Main).launch {
            val result = when (origin) {
                0 -> {
                    radiosRepo.getRadiosForCountry(param, -1)
                }
                1 -> {
                    mainRepo.requestAllRadiosForCity(param)
                }
                2 -> {
                    mainRepo.requestAllRadiosForGenre(param, param2)
                }
                3 -> {
                    try {
                        SimpleApiResult.Ok(radiosRepo.getClosestRadios(mLocationManager.getLatitude()
                            ?: 0.0, mLocationManager.getLongitude() ?: 0.0, 100))
                    } catch (e: Throwable) {
                        SimpleApiResult.Exception(e)
                    }
                }
                4 -> {
                    try {
                        SimpleApiResult.Ok(radiosRepo.requestPopularRadios(param, 100))
                    } catch (e: Throwable) {
                        SimpleApiResult.Exception(e)
                    }
                }
                10 -> {
                    SimpleApiResult.Ok(withContext(Dispatchers.IO) {
                        InterestRadiosLoader(mainRepo, param).requestInterestStations()
                    })
                }
                5 -> {
                    mainRepo.requestAllRadiosForState(param)
                }
                else -> {
                    null
                }
            }
            when (result) {
                is SimpleApiResult.Ok -> {
                    result.value.forEach {
                        it.subtitle = radiosRepo.getRadioSubtitle(it.id)
                    }
                    super.items.postValue(result.value)
                }
                is SimpleApiResult.Exception -> {
                    errorMessage.postValue(result.exception.message)
                }
                else -> {}
            }
            loadingState.postValue(OnceValue(false))
        }
    }

}
