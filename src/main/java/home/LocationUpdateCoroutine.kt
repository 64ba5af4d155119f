/*
 * Requests a location through the view model's LocationManager for the given fragment.
 */
package home

import androidx.fragment.app.Fragment

class LocationUpdateCoroutine(private val viewModel: HomeViewModel, private val fragment: Fragment) {

    suspend operator fun invoke() {
        viewModel.locationManager.requestLocationFromFragment(fragment)
    }
}
