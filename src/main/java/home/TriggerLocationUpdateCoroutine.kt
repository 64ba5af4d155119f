package home

import androidx.fragment.app.Fragment

class TriggerLocationUpdateCoroutine(private val viewModel: HomeViewModel, private val fragment: Fragment, private val requestCode: Int, private val permissions: Array<String>, private val grantResults: IntArray) {

    suspend operator fun invoke() {
        val locationManager = this.viewModel.locationManager
        // Only request code 4196 with a granted first result, where 0 equals
        // PackageManager.PERMISSION_GRANTED, proceeds; empty results do nothing.
        if (requestCode == 4196 && grantResults.isNotEmpty() && grantResults[0] == 0) {
            locationManager.requestLocationFromFragment(fragment)
        }
    }
}
