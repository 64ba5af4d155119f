package home

import androidx.lifecycle.AndroidViewModel
import javax.inject.Inject
import dagger.android.support.DaggerApplication as AppContext
import app.coroutines.LocationManager

/**
 * Only exposes the LocationManager it is given.
 */
class LocationViewModel @Inject constructor(application: AppContext, val locationManager: LocationManager) : AndroidViewModel(application)
