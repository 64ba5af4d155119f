/*
 * Asks the main view model's location manager to resolve location from IP.
 */
package app.viewmodels

class IpLocationUpdate(private val viewModel: MainViewModel) {
    fun execute() {
        viewModel.locationManager.getLocationFromIp(false)
    }
}
