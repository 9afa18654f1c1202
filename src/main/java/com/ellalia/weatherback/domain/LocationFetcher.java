package com.ellalia.weatherback.domain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;

import g.a.c.a;

import locationprovider.davidserrano.com.LocationProvider;
import timber.log.Timber;

class LocationFetcher {

    /**
     * Only callback d delivers a fix; the other callbacks from the provider are ignored. The
     * returned result is discarded, hence the CheckResult suppression.
     */
    @SuppressLint("CheckResult")
    void fetchLocation(Context context, a<? super Location> callback) {
        Timber.d("Fetching location now");
        LocationProvider.e_2 locationProvider = new LocationProvider.e_2();
        locationProvider.k(context);
        locationProvider.l(new LocationProvider.f_2() {
            @Override
            public void a() {

            }

            @Override
            public void b(float lastKnownLat, float lastKnownLon) {

            }

            @Override
            public void d(float lat, float lon) {
                // Float coordinates lose precision compared with a double fix.
                Location location = new Location("");
                location.setLatitude(lat);
                location.setLongitude(lon);

                // Callback exceptions, such as from reverse geocoding, are printed and swallowed
                // so they do not reach the provider.
                try {
                    callback.a(location);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void c() {

            }

            @Override
            public void e() {

            }
        });

        locationProvider.j().x();
    }
}
