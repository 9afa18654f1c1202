/*
 * Singleton facade over LocationPreferences: getLocation returns the stored Place or null, and
 * saveLocation stores a new Place built from the one given rather than the caller's instance.
 */
package com.ellalia.weatherback.location.storage;

import com.ellalia.weatherback.location.Place;

public class LocationRepository {

    private static final LocationRepository INSTANCE = new LocationRepository();
    private final LocationPreferences store = LocationPreferences.getInstance();

    public static LocationRepository getInstance() {
        return INSTANCE;
    }

    public Place getLocation() {
        return store.load();
    }

    public void saveLocation(Place place) {
        store.save(new Place(place));
    }

}
