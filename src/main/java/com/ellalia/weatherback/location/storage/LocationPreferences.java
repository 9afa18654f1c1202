/*
 * Singleton that keeps one Place in the default SharedPreferences under fixed keys; save writes
 * each field, and load rebuilds a Place only when the required keys hold usable values.
 */
package com.ellalia.weatherback.location.storage;

import android.content.SharedPreferences;

import com.ellalia.weatherback.util.PrefsUtils;
import com.ellalia.weatherback.location.Place;
import timber.log.Timber;

/**
 * Store for location preferences. */

class LocationPreferences {

    private static final LocationPreferences INSTANCE = new LocationPreferences();

    public static LocationPreferences getInstance() {
        return INSTANCE;
    }

    /**
     * @return Stored location if available. Null if otherwise. */
    public Place load() {
        SharedPreferences prefs = PrefsUtils.getDefaultPreferences();

        String city = prefs.getString("key_city", null);
        String country = prefs.getString("key_country", null);
        String countryCode = prefs.getString("key_country_code", null);
        // Coordinates are kept as floats, so a double such as 51.5073509 comes back with only
        // about seven significant digits.
        double longitude = prefs.getFloat("key_longitude", 0f);
        double latitude = prefs.getFloat("key_latitude", 0f);
        int fetchMethod = prefs.getInt("key_fetch_method", 0);

        // A missing city or country, or a stored coordinate of exactly 0, counts as no location,
        // so such a place reads back as null.
        if (city != null && country != null && longitude != 0 && latitude != 0) {
            return new Place(fetchMethod, country, city, countryCode, longitude, latitude);
        }

        return null;
    }

    /**
     * Saves a given location reference. */
    public void save(Place place) {
        Timber.d("Updating stored location");
        SharedPreferences.Editor editor = PrefsUtils.getDefaultEditor();
        editor.putString("key_city", place.getCity());
        editor.putString("key_country", place.getCountry());
        editor.putString("key_country_code", place.getCountryCode());
        // Pairs with load: the getLatitude value goes under key_longitude, which load passes as
        // the fifth Place argument, and likewise the other way round.
        editor.putFloat("key_longitude", (float) place.getLatitude());
        editor.putFloat("key_latitude", (float) place.getLongitude());
        editor.putInt("key_fetch_method", place.getTypeCode());
        editor.apply();
    }
}
