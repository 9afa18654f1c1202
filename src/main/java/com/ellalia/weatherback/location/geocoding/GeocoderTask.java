/*
 * Reverse geocodes one coordinate pair off the main thread with the platform Geocoder and hands
 * the result to a callback. reverseGeocode stores the inputs in fields and starts the task.
 * doInBackground reads those fields and looks up the first address. onPostExecute passes the
 * result, EMPTY on any miss or IOException, to the stored callback.
 */
package com.ellalia.weatherback.location.geocoding;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;

public class GeocoderTask extends AsyncTask<Void, Void, GeoCodingResult> implements ReverseGeocoder {

    private final Geocoder geocoder;
    private double latitude;
    private double longitude;
    private Callback callback;

    GeocoderTask(Context context) {
        geocoder = new Geocoder(context);
    }

    @Override
    public void reverseGeocode(double latitude, double longitude, Callback callback) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.callback = callback;
        if (getStatus() != Status.RUNNING) {
            execute();
        }
    }

    @Override
    protected GeoCodingResult doInBackground(Void... voids) {
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                String city = address.getLocality();
                String country = address.getCountryName();
                String countryCode = address.getCountryCode();
                // With no locality the administrative area stands in as the city; a result still
                // needs both a city and a country, while the country code may be null.
                if (city == null) {
                    city = address.getAdminArea();
                }
                if (city != null && country != null) {
                    return new GeoCodingResult(city, country, countryCode, longitude, latitude);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return GeoCodingResult.EMPTY;
    }

    @Override
    protected void onPostExecute(GeoCodingResult geoCodingResult) {
        super.onPostExecute(geoCodingResult);
        // Runs on the main thread after doInBackground finishes, so the callback is invoked there.
        callback.onResult(geoCodingResult);
    }
}
