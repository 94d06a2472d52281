package com.jaltelio.QDReader.readerengine.ads;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;


/**
 * Keeps the device's position fresh for the reader's ad requests: while a screen is registered, its
 * listener receives location updates, so the position LocationUtils.getLatAndLng reads stays recent.
 * Without a location permission registering does nothing.
 */
public class LocationHelper {
    private static final long MIN_UPDATE_TIME_MS = 60 * 1000L;
    private static final float MIN_UPDATE_DISTANCE_M = 100f;
    private static final LocationHelper INSTANCE = new LocationHelper();

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    private LocationHelper() {
    }

    /** Starts updates for listener from the network provider, or the passive one where that is off. */
    public void register(Context context, LocationListener listener) {
        LocationManager lm = getLocationManager(context);
        if (lm == null || listener == null) {
            return;
        }
        try {
            String provider = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER : LocationManager.PASSIVE_PROVIDER;
            lm.requestLocationUpdates(provider, MIN_UPDATE_TIME_MS, MIN_UPDATE_DISTANCE_M, listener, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void unRegister(Context context, LocationListener listener) {
        LocationManager lm = getLocationManager(context);
        if (lm != null && listener != null) {
            lm.removeUpdates(listener);
        }
    }

    private static LocationManager getLocationManager(Context context) {
        if (context == null
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * A listener for one screen (the context): the updates it takes become the location manager's last known
     * position, which the ad requests read; a screen overrides onLocationChanged to act on a fix itself.
     */
    public static class SimpleLocationListener implements LocationListener {

        public SimpleLocationListener(Context context) {
        }

        @Override
        public void onLocationChanged(Location location) {
            // The new fix is what LocationUtils reads as the last known position.
        }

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
}
