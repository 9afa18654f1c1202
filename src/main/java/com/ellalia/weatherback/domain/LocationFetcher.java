/*
 * Requests one location through the LocationProvider library and passes the position to the
 * caller's Consumer as an android.location.Location. The method returns at once, and the result
 * arrives later through the listener.
 */
package com.ellalia.weatherback.domain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;

import io.reactivex.functions.Consumer;

import locationprovider.davidserrano.com.LocationProvider;
import timber.log.Timber;

class LocationFetcher {

    /**
     * Only onNewLocationAvailable delivers a fix; the other callbacks from the provider are ignored. The
     * returned result is discarded, hence the CheckResult suppression.
     */
    @SuppressLint("CheckResult")
    void fetchLocation(Context context, Consumer<? super Location> callback) {
        Timber.d("Fetching location now");
        LocationProvider.Builder locationProvider = new LocationProvider.Builder();
        locationProvider.setContext(context);
        locationProvider.setListener(new LocationProvider.LocationCallback() {
            @Override
            public void locationServicesNotEnabled() {

            }

            @Override
            public void updateLocationInBackground(float lastKnownLat, float lastKnownLon) {

            }

            @Override
            public void onNewLocationAvailable(float lat, float lon) {
                Location location = new Location("");
                // Only latitude and longitude are set, widened from float to double, so the
                // position keeps only float precision and carries no accuracy or time.
                location.setLatitude(lat);
                location.setLongitude(lon);

                // Any exception from the consumer is printed and swallowed, so it does not escape
                // into the library's listener.
                try {
                    callback.accept(location);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkListenerInitialised() {

            }

            @Override
            public void locationRequestStopped() {

            }
        });

        // The listener is set before create(), then the request starts.
        locationProvider.create().requestLocation();
    }
}
