/*
 * Thin wrapper over the system LocationManager that only reads a cached fix and never asks for
 * updates, so the result can be old or null.
 */
package com.valtebex.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the device's last known location from one location provider.
 */
public class AppLocationService {

    private final LocationManager locationManager;

    public AppLocationService(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * @param provider e.g. LocationManager.NETWORK_PROVIDER or GPS_PROVIDER
     * @return the provider's last known location, or null when it has none
     */
    public Location getLocation(String provider) {
        // Throws SecurityException when the app lacks the permission this provider needs.
        return locationManager.getLastKnownLocation(provider);
    }
}
