/*
 * Reads the device position once, stores it in preferences as latitude and longitude strings, and
 * reads those back, falling back to an IP-derived pair. triggerLocationUpdate checks both location
 * permissions. If either is missing it requests them with REQUEST_CODE, and the host passes the
 * answer to onRequestPermissionsResult, which calls triggerLocationUpdate again on grant. With
 * permission, triggerUpdateInternal builds a Play services client, stores it in the shared static
 * field and connects; on connection it writes the last known fix, sends an update event and
 * disconnects. getLocation only answers while that shared client is still connected.
 */
package com.garlano.ituner.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import com.garlano.ituner.analytics.NewFirebaseAnalyticsManager;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

public class MytunerLocationManager {

    //region STATIC VARIABLES

    private static GoogleApiClient googleApiClient;
    /**
     * Requested as one group; hasPermission needs both of these granted, not just one.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Both onRequestPermissionsResult overloads ignore results that carry any other request code.
     */
    private static final int REQUEST_CODE = 4196;

    //endregion

    //region PUBLIC METHODS

    public static Double getLatitude() {
        // The precise keys are tried before the IP keys: a stored "40.5" returns 40.5 without
        // reading the IP key, and if neither key is set the result is null. A precise value that
        // fails to parse throws to the catch and returns null, without trying the IP value.
        try {
            String latString = Preferences.getStringSetting(R.string.pref_key_location_latitude, null);
            if (latString != null) {
                return Double.parseDouble(latString);
            }

            latString = Preferences.getStringSetting(R.string.pref_key_location_ip_latitude, null);
            if (latString != null) {
                return Double.parseDouble(latString);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * After onConnected runs, the client is disconnected, so this returns null until a later
     * update connects a new client.
     */
    public static Location getLocation() {
        if (googleApiClient == null || !googleApiClient.isConnected()) {
            return null;
        }
        return LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
    }

    /**
     * Same lookup order and parse handling as getLatitude, using the longitude keys.
     */
    public static Double getLongitude() {
        try {
            String lonString = Preferences.getStringSetting(R.string.pref_key_location_longitude, null);
            if (lonString != null) {
                return Double.parseDouble(lonString);
            }

            lonString = Preferences.getStringSetting(R.string.pref_key_location_ip_longitude, null);
            if (lonString != null) {
                return Double.parseDouble(lonString);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return null;
    }

    private static boolean hasPermission(Context c) {
        // True only when both fine and coarse are granted, so a coarse-only grant still counts as
        // missing.
        return ActivityCompat.checkSelfPermission(c, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(c, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only grantResults[0] is inspected; for a request built from PERMISSIONS that is the coarse
     * entry. On grant, triggerLocationUpdate re-checks both permissions before fetching.
     */
    public static void onRequestPermissionsResult(final Activity activity, int requestCode, final String[] permissions, int[] grantResults, boolean shouldAsk) {
        if (requestCode == REQUEST_CODE && grantResults.length > 0) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                triggerLocationUpdate(activity);

                NewFirebaseAnalyticsManager.getInstance().registerLocationAuthorization(true);
            }
            else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // Send events
                EventsHelper.sendEvent(activity, "com.garlano.myalarm.events.PERMISSION_DENIED");

                NewFirebaseAnalyticsManager.getInstance().registerLocationAuthorization(false);
            }
            // On denial, if the system reports a rationale for any of the permissions and
            // shouldAsk is set, a snackbar offers to request again with the same arrays and code,
            // which routes the answer back into this method.
            if (grantResults[0] == PackageManager.PERMISSION_DENIED && shouldShowRequestPermissionRationale(activity, permissions)) {
                if (shouldAsk) {
                    Utils.showSnackbar(activity, "Allow myTuner to setup my country through my location?", "Allow", null, new Utils.SnackbarCallback() {
                        @Override
                        public void onActionClicked(Snackbar snackbar) {
                            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
                        }

                        @Override
                        public void onDismissed(Snackbar snackbar) {
                        }
                    });
                }
            }
        }
    }

    /**
     * Fragment variant: handles only a grant; a denial sends no event, records no analytics and
     * offers no snackbar.
     */
    public static void onRequestPermissionsResult(final Fragment fragment, int requestCode, final String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE && grantResults.length > 0) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                triggerLocationUpdate(fragment);

                NewFirebaseAnalyticsManager.getInstance().registerLocationAuthorization(true);
            }
        }
    }

    /**
     * ORs the per-permission flags, so one true entry is enough; an empty array gives false.
     */
    private static boolean shouldShowRequestPermissionRationale(Activity activity, String[] permissions) {
        boolean result = false;

        for (String s : permissions) {
            result |= ActivityCompat.shouldShowRequestPermissionRationale(activity, s);
        }

        return result;
    }

    /**
     * When permission is already held, this Activity variant records the authorization in
     * analytics; the Fragment variant does not.
     */
    public static void triggerLocationUpdate(Activity context) {
        if (!hasPermission(context)) {
            ActivityCompat.requestPermissions(context, PERMISSIONS, REQUEST_CODE);
        } else {
            triggerUpdateInternal(context);
            NewFirebaseAnalyticsManager.getInstance().registerLocationAuthorization(true);
        }
    }

    public static void triggerLocationUpdate(Fragment fragment) {
        if (!hasPermission(fragment.getContext())) {
            // Requesting through the fragment delivers the answer to the fragment's callback,
            // which should forward it to the Fragment overload.
            fragment.requestPermissions(PERMISSIONS, REQUEST_CODE);
        } else {
            triggerUpdateInternal(fragment.getContext());
        }
    }

    /**
     * Each call builds a new client and overwrites the static field. The callbacks below use the
     * client they were registered on, while getLocation uses whichever client was built last.
     */
    private static void triggerUpdateInternal(final Context context) {
        // Kept in a final local so the callbacks act on this client even after a later call
        // replaces the static field.
        final GoogleApiClient client = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .build();
        googleApiClient = client;

        googleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {
                // Checked again at connection time because getLastLocation needs the permission
                // and the connection completes later.
                if (hasPermission(context)) {
                    Location location = LocationServices.FusedLocationApi.getLastLocation(client);
                    // getLastLocation can return null when no fix is known; then nothing is stored
                    // and no event is sent. A fix at 40.4168 is stored as "40.4168", which
                    // getLatitude parses back.
                    if (location != null) {
                        PreferencesHelpers.setStringSetting(context, R.string.pref_key_location_latitude, String.valueOf(location.getLatitude()));
                        PreferencesHelpers.setStringSetting(context, R.string.pref_key_location_longitude, String.valueOf(location.getLongitude()));

                        // Send events
                        EventsHelper.sendEvent(context, "com.garlano.mytuner.location.LOCATION_UPDATED");
                    }
                }

                // Disconnects whether or not a fix was stored, making each update a single read.
                client.disconnect();
            }

            @Override
            public void onConnectionSuspended(int i) {
                client.disconnect();
            }
        });

        googleApiClient.registerConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {

            }
        });

        // connect is asynchronous, so preferences are not yet updated when this method returns.
        googleApiClient.connect();
    }

    //endregion

}
