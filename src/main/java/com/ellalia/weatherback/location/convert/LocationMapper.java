package com.ellalia.weatherback.location.convert;

import com.ellalia.weatherback.location.Place;
import com.ellalia.weatherback.location.suggestions.CitySuggestion;

public final class LocationMapper {

    /**
     * 420 is passed as the fetch method code; the suggestion's region stands in the place's country
     * slot and its name in the city slot.
     */
    public static Place toLocation(CitySuggestion from) {
        return new Place(
                420,
                from.getRegion(),
                from.getName(),
                from.getCountryCode(),
                from.getLatitude(),
                from.getLongitude());
    }
}
