/*
 * Passes GPS fixes from the platform LocationManager to one callback. connect() registers this
 * object for GPS updates at most about once a second with no minimum distance, then hands on the
 * last known fix at once if there is one; onLocationChanged forwards each later fix, and
 * disconnect() unregisters so no more arrive.
 */
package com.zaldevia.cronkite.ontimephx;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Hands the device's location to a callback through Android's LocationManager: connect() asks for
 * updates and hands on the last known location, disconnect() stops them.
 */
public class LocationProvider implements LocationListener {

    public interface LocationCallback {
        void handleNewLocation(Location location);
    }

    private LocationManager mLocationManager;
    private LocationCallback mLocationCallback;

    public LocationProvider(Context context, LocationCallback callback) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mLocationCallback = callback;
    }

    public void connect() {
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        Location location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // getLastKnownLocation gives null when the provider has no cached fix; the callback then
        // first fires on the first update.
        if (location != null) {
            mLocationCallback.handleNewLocation(location);
        }
    }

    public void disconnect() {
        mLocationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        mLocationCallback.handleNewLocation(location);
    }

    /**
     * Status changes and the provider being turned on or off are ignored.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
