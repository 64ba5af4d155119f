package com.bosch.myspin.serversdk.maps;

import android.location.Location;

import java.io.Serializable;

/**
 * This class represents a geographical location.
 */
@SuppressWarnings("WeakerAccess")
public class MySpinLatLng implements Serializable {
    /**
     * Both fields are final, so a value never changes after construction.
     */
    private final double latitude;
    private final double longitude;

    /**
     * Constructor with latitude and longitude attributes.
     *
     * @param latitude  latitude
     * @param longitude longitude
     */
    public MySpinLatLng(final double latitude, final double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Constructor to create a {@link MySpinLatLng} object out of an existing
     * {@link Location} object.
     *
     * @param location Location(Can be null!)
     */
    public MySpinLatLng(final Location location) {
        if (null != location) {
            this.latitude = location.getLatitude();
            this.longitude = location.getLongitude();

        } else {
            // A null location gives 0,0 instead of failing, which looks the same as a real point
            // at 0,0.
            this.latitude = 0;
            this.longitude = 0;
        }
    }

    /**
     * Returns the latitude.
     *
     * @return The latitude in degrees.
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * Returns the longitude.
     *
     * @return The longitude in degrees.
     */
    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        // Longitude is printed before latitude, e.g. "MySpinLatLng{mLongitude=9.2,
        // mLatitude=48.7}".
        return "MySpinLatLng{"
                + "mLongitude=" + longitude
                + ", mLatitude=" + latitude
                + '}';
    }
}
