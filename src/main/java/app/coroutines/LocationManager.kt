/*
 * Keeps the device's coordinates and country in preferences, filling them from the fused location
 * provider when a location permission is granted and from an IP lookup otherwise. requestLocation
 * and requestLocationFromFragment either ask for permissions with request code 4196 or go straight
 * to fetchLastLocation. The permission result must be forwarded to onRequestPermissionsResult,
 * which fetches the location on any grant or starts the IP lookup on denial. GPS fixes become the
 * primary latitude and longitude, IP results the fallback pair, and successful updates are
 * announced with a "location-updated" broadcast.
 */
package app.coroutines

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.network.result.SimpleApiResult
import app.repository.GeneralRepository
import app.repository.GeolocationTask
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import com.google.android.gms.location.LocationServices
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LocationManager(
    val preferencesHelper: PreferencesHelper,
    val mBroadcastSenderManager: AppBroadcaster,
    val mGeneralRepository: GeneralRepository
) {
    /**
     * CoroutineScope adds a plain Job here, so an uncaught exception in one launched coroutine
     * cancels the scope and later launches on it do not run.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Returns the stored latitude, or the fallback latitude written by fetchLocationFromIp when
     * the stored value is exactly 0.0, which counts as unset; stored 0.0 with fallback 41.2 gives
     * 41.2. A NumberFormatException yields null.
     */
    fun getLatitude(): Double? {
        return try {
            try {
                var latitude: Double? = preferencesHelper.getLatitude()
                if (latitude == 0.0) {
                    latitude = preferencesHelper.getFallbackLatitude()
                }
                latitude
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                null
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Same rule as getLatitude, but checked on its own, so longitude can come from the fallback
     * while latitude comes from GPS, or the other way round.
     */
    fun getLongitude(): Double? {
        return try {
            try {
                var longitude: Double? = preferencesHelper.getLongitude()
                if (longitude == 0.0) {
                    longitude = preferencesHelper.getFallbackLongitude()
                }
                longitude
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                null
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Either fine or coarse location is enough, matching the check in fetchLastLocation.
     */
    fun hasLocationPermission(context: Context): Boolean {
        return (ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
                == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED)
    }

    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // Both permission requests in this class use 4196; any other code is ignored.
            4196 -> {
                // An empty grant array does nothing at all, not even the analytics event.
                if (grantResults.isNotEmpty()) {
                    val bundle = Bundle()
                    // One granted entry counts as authorised. The true passed here reaches
                    // fetchLastLocation as fromFragment, so a successful fix also launches
                    // TriggerLocationUpdateCoroutine.
                    if (grantResults.contains(PackageManager.PERMISSION_GRANTED)) {
                        requestLocation(activity, true)
                        bundle.putString("STATE", "AUTHORIZED")
                    } else {
                        for (permission in permissions) {
                            ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                        }
                        MyTunerApp.getInstance()
                        // On denial, listeners get a "location" broadcast and the IP lookup runs
                        // without force.
                        mBroadcastSenderManager.sendBroadcast(Intent("location"))
                        bundle.putString("STATE", "DENIED")

                        // Get Location from IP
                        getLocationFromIp(force = false)
                    }
                    // Logged with STATE AUTHORIZED or DENIED for every non-empty result.
                    MyTunerApp.logEvent("LOCATION_AUTHORIZATION", bundle)
                }
            }
        }
    }

    /**
     * Without permission this only shows the system dialog, and the answer arrives later through
     * onRequestPermissionsResult. With permission it fetches at once, passing fromIp on as
     * fromFragment.
     */
    fun requestLocation(activity: Activity, fromIp: Boolean) {
        if (!hasLocationPermission(activity)) {

            // Permission is not granted
            MyTunerApp.getInstance()
            ActivityCompat.requestPermissions(
                activity,
                LOCATION_PERMISSIONS,
                4196
            )
        } else {
            MyTunerApp.getInstance()
            fetchLastLocation(activity, fromIp)
        }
    }

    /**
     * A null fragment, or one with no context, returns at once. The request goes through the
     * fragment, so its result reaches the fragment's own callback. When permission is already
     * held, it fetches with fromFragment false, so no update coroutine is launched.
     */
    fun requestLocationFromFragment(fragment: Fragment?) {
        val context = fragment?.context ?: return

        if (!hasLocationPermission(context)) {

            MyTunerApp.getInstance()
            fragment.requestPermissions(
                LOCATION_PERMISSIONS,
                4196
            )
        } else {
            MyTunerApp.getInstance()
            fetchLastLocation(context, false)
        }
    }

    /**
     * Reads the fused provider's last known location and, when it is non-null, stores it as the
     * primary coordinates and broadcasts "location-updated". A null location, a task failure or
     * missing permissions all end quietly. With fromFragment true, a stored fix also launches
     * TriggerLocationUpdateCoroutine.
     */
    @SuppressLint("MissingPermission")
    fun fetchLastLocation(context: Context, fromFragment: Boolean) {
        val onFailureListener = ThrowableIgnorer

        // Last known location from the fused location provider; needs either permission
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Either permission must be granted. Otherwise the failure goes to the ignoring
            // listener, so nothing happens.
            onFailureListener(
                RuntimeException("Location permissions were not granted")
            )
        } else {
            if (
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                val fusedLocationProviderClient =
                    LocationServices.getFusedLocationProviderClient(context)

                val result = fusedLocationProviderClient.lastLocation
                
                result
                    .addOnSuccessListener { location ->
                        if (location == null) return@addOnSuccessListener
                        preferencesHelper.setLatitude(location.latitude)
                        preferencesHelper.setLongitude(location.longitude)
                        mBroadcastSenderManager.sendBroadcast(Intent("location-updated"))
                        if (fromFragment) {
                            // Task listeners added without an executor run on the main thread, so
                            // the update is moved onto the IO scope.
                            scope.launch {
                                TriggerLocationUpdateCoroutine(this@LocationManager, context).triggerUpdateInternal()
                            }
                        }
                    }
                    .addOnFailureListener(onFailureListener)
            }
        }
    }

    /**
     * Returns immediately; a failed lookup shows only as the missing "location-updated" broadcast.
     */
    fun getLocationFromIp(force: Boolean) {
        scope.launch {
            fetchLocationFromIp(force)
        }
    }

    private suspend fun fetchLocationFromIp(force: Boolean) {
        val result = withContext(Dispatchers.IO) {
            GeolocationTask(mGeneralRepository)()
        }
        // A result that is not Ok ends here with nothing stored and no broadcast.
        if (result !is SimpleApiResult.Ok<*>) {
            // Could not get the location from the IP
            return
        }

        // On success:
        val geolocation = result.value as APIResponse.Geolocation

        // Save lat/lng locally as the fallback location
        preferencesHelper.setFallbackLatitude(geolocation.mLatitude)
        // Only the fallback pair is written, so GPS coordinates already stored keep priority in
        // getLatitude and getLongitude.
        preferencesHelper.setFallbackLongitude(geolocation.mLongitude)

        // Save and Update Country
        val context = MyTunerApp.getInstance().applicationContext
        withContext(Dispatchers.IO) {
            // The country is saved before the broadcast, so receivers see it updated; force is
            // passed through unchanged.
            SaveCountryFromIp(this@LocationManager, context, force).saveCountryFromIp()
        }

        // Notify that the location was updated
        mBroadcastSenderManager.sendBroadcast(Intent("location-updated"))
    }

    /**
     * Suspends on IO until SaveCountryFromGeolocation finishes. saveCountryFromGPS calls this with
     * isGps true and the stored primary coordinates.
     */
    suspend fun updateCountry(context: Context, latitude: Double, longitude: Double, isGps: Boolean) {
        withContext(Dispatchers.IO) {
            SaveCountryFromGeolocation(context, latitude, longitude, this@LocationManager, isGps).saveCountryFromGeolocation()
        }
    }

    /**
     * No-op failure handler, shared by the Task failure listener and the missing-permission
     * branch.
     */
    object ThrowableIgnorer : (Throwable) -> Unit {
        override fun invoke(p1: Throwable) {

        }
    }

    /**
     * Requested together, coarse first, under code 4196.
     */
    companion object {
        // Permission name array for Location
        val LOCATION_PERMISSIONS = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }
}
