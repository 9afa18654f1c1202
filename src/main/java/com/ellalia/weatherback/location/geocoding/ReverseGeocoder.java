/*
 * Contract for turning a latitude and longitude into a GeoCodingResult delivered through a
 * Callback.
 */
package com.ellalia.weatherback.location.geocoding;

public interface ReverseGeocoder {

    void reverseGeocode(double latitude, double longitude, Callback callback);

    interface Callback {
        void onResult(GeoCodingResult result);
    }
}
