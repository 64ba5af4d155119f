package home

import android.content.pm.PackageManager
import androidx.fragment.app.Fragment
import com.garlano.mytunerlib.managers.MyTunerLocationManager

class TriggerLocationUpdateCoroutine(private val viewModel: HomeViewModel, private val fragment: Fragment, private val requestCode: Int, private val permissions: Array<String>, private val grantResults: IntArray) {

    suspend operator fun invoke() {
        val locationManager = this.viewModel.locationManager
        // Only the location request code with a granted first result proceeds; empty results do nothing.
        if (requestCode == MyTunerLocationManager.LOCATION_PERMISSION_REQUEST_CODE && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            locationManager.requestLocationFromFragment(fragment)
        }
    }
}
