/*
 * Obtains the device location once and stores it. A caller invokes triggerLocationUpdate from an
 * activity or fragment, which asks for location permission if neither fine nor coarse is granted,
 * or otherwise connects a Play services client and reads the fused provider's last known location.
 * If there is no cached fix, high-accuracy updates are requested and the first result is taken.
 * Each fix is written to the preferences helper and announced through the broadcast sender
 * manager. A grant on the shared request code re-enters triggerLocationUpdate, and getLatitude and
 * getLongitude read the stored values back.
 */
package com.garlano.mytunerlib.managers

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.utility.Utils
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.snackbar.Snackbar
import javax.inject.Inject

class MyTunerLocationManager @Inject constructor(val preferencesHelper: PreferencesHelper, val mBroadcastSenderManager: BroadcastSenderManager) {
    /**
     * Returns null instead of propagating a NumberFormatException from the preferences helper; any
     * other exception still passes through.
     */
    fun getLatitude(): Double? {
        try {
            return preferencesHelper.getLatitude()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Mirrors getLatitude: a NumberFormatException from the helper becomes null.
     */
    fun getLongitude(): Double? {
        try {
            return preferencesHelper.getLongitude()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            return null
        }
    }

    companion object {

        /**
         * Used by buildRequestLocation: updates are delivered at most once every 5 seconds, with
         * one per minute as the target rate.
         */
        const val LOCATION_UPDATE_REQ_FASTEST_INTERVAL = 5000L // 5 second
        const val LOCATION_UPDATE_REQ_INTERVAL = 60000L // 60 second
        /**
         * The same code is passed by both requestPermissions paths and checked by both result
         * handlers, so results carrying any other code are ignored.
         */
        const val LOCATION_PERMISSION_REQUEST_CODE = 4196
        /**
         * Both permissions are requested together, while hasPermission accepts either one.
         */
        val PERMISSIONS = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Either fine or coarse permission is enough, as the approximate location is all a user may
     * grant.
     */
    private fun hasPermission(context: Context): Boolean {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray, showSnack: Boolean) {
        // An empty grantResults array means the request was cancelled. Only the first entry is
        // checked, which is coarse in PERMISSIONS order, so coarse granted and fine denied still
        // starts an update.
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE && grantResults.size != 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                triggerLocationUpdate(activity)
            } else if (shouldShowRequestPermissionRationale(activity, permissions) && showSnack) {
                //ask user request permission
                Utils.showSnackbar(activity, "Allow myTuner to setup my country through my location?", "Allow", null, object : Utils.SnackbarCallback {
                    // Asks again with the same permissions and code, so the outcome returns
                    // through this handler.
                    override fun onActionClicked(snackbar: Snackbar) {
                        ActivityCompat.requestPermissions(activity, permissions, LOCATION_PERMISSION_REQUEST_CODE)
                    }

                    override fun onDismissed(snackbar: Snackbar) {

                    }
                })
            }
        }
    }

    /**
     * Unlike the activity variant, a denial here shows no rationale and does nothing.
     */
    fun onRequestPermissionsResult(fragment: Fragment, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE && grantResults.size != 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                triggerLocationUpdate(fragment)
            }
        }
    }

    /**
     * Returns true if any permission wants a rationale. For example, coarse false and fine true
     * gives true; the non-short-circuit or still queries every entry.
     */
    private fun shouldShowRequestPermissionRationale(activity: Activity, permissions: Array<String>): Boolean {
        var shouldShowRequest = false
        for (permission in permissions) {
            shouldShowRequest = shouldShowRequest or ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
        }
        return shouldShowRequest
    }

    @SuppressLint("RestrictedApi")
    fun triggerLocationUpdate(activity: Activity) {
        val context: Context = activity
        // Without permission, nothing is fetched now; the update happens only when a grant arrives
        // through onRequestPermissionsResult.
        if (!hasPermission(context)) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, LOCATION_PERMISSION_REQUEST_CODE)
        } else {
            triggerUpdateInternal(context)
        }
    }

    fun triggerLocationUpdate(fragment: Fragment) {
        // A fragment without a context makes the whole call a no-op.
        val context = fragment.context
        if (context != null) {
            if (!hasPermission(context)) {
                fragment.requestPermissions(PERMISSIONS, LOCATION_PERMISSION_REQUEST_CODE)
            } else {
                triggerUpdateInternal(context)
            }
        }
    }

    private fun buildRequestLocation(): LocationRequest {
        val locationRequest = LocationRequest.create()
        locationRequest.interval = LOCATION_UPDATE_REQ_INTERVAL
        locationRequest.fastestInterval = LOCATION_UPDATE_REQ_FASTEST_INTERVAL
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        return locationRequest
    }

    /**
     * Both coordinates are saved before the broadcast is sent, so anything reading preferences in
     * response finds the new pair.
     */
    private fun changeLocation(location: Location) {
        preferencesHelper.setLatitude(location.latitude)
        preferencesHelper.setLongitude(location.longitude)

        val intent = mBroadcastSenderManager.createUpdateLocationIntent()
        mBroadcastSenderManager.sendBroadcast(intent)
    }

    @SuppressLint("MissingPermission")
    private fun triggerUpdateInternal(context: Context) {
        val locationRequest = buildRequestLocation()

        // A one-shot callback: it stores the first location in the result and then unregisters
        // itself, so later updates are not received.
        val locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                if (locationResult == null) {
                    return
                }
                if (locationResult.getLocations() != null && !locationResult.getLocations().isEmpty()) {
                    val i = 0
                    if (i < locationResult.getLocations().size) {
                        val location = locationResult.getLocations()[i]
                        changeLocation(location)
                        LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(this)
                    }
                }
            }
        }

        // A new client is built on every call. Its callbacks are registered before connect so
        // onConnected cannot be missed.
        val client = GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .build()

        client.registerConnectionCallbacks(object : GoogleApiClient.ConnectionCallbacks {
            @SuppressLint("MissingPermission")
            override fun onConnected(bundle: Bundle?) {

                // Permission is checked again, since it can be revoked between the trigger and the
                // connection.
                if (hasPermission(context)) {

                    val fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)

                    fusedLocationClient.lastLocation
                            .addOnSuccessListener(object : OnSuccessListener<Location> {
                                override fun onSuccess(location: Location?) {
                                    // A cached fix is used directly; a null location means none is
                                    // available, so live updates are requested with the prepared
                                    // request and callback.
                                    if (location != null) {
                                        changeLocation(location)
                                    } else {
                                        val fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
                                        // otherwise, ask location update
                                        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null)
                                    }

                                }
                            })
                }

                // The last-location listener runs asynchronously, so this removal and the
                // disconnect do not wait for onSuccess to decide whether to register
                // locationCallback.
                LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(locationCallback)
                client.disconnect()
            }

            // On suspension, pending updates are dropped and the client is released, so the
            // pending lookup ends without a stored location.
            override fun onConnectionSuspended(i: Int) {
                LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(locationCallback)
                client.disconnect()
            }
        })

        client.registerConnectionFailedListener(object : GoogleApiClient.OnConnectionFailedListener {
            override fun onConnectionFailed(connectionResult: ConnectionResult) {

            }
        })
        // Connecting is asynchronous; all the work above runs later in onConnected.
        client.connect()
    }
}
