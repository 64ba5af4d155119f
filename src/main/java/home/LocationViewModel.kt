/*
 * Exposes the injected LocationManager; it holds no state or logic of its own.
 */
package home

import androidx.lifecycle.AndroidViewModel
import javax.inject.Inject
import dagger.android.support.DaggerApplication
import app.coroutines.LocationManager

class LocationViewModel @Inject constructor(application: DaggerApplication, val locationManager: LocationManager) : AndroidViewModel(application)
