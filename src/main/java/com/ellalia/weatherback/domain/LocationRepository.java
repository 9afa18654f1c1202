package com.ellalia.weatherback.domain;

import com.ellalia.weatherback.domain.model.WbEffect;

import java.util.List;

/**
 * Storage of wallpaper effects, looked up by string id.
 */
public interface LocationRepository {

    void saveWeatherData(WbEffect effect);
    void removeLocation(String id);
    List<WbEffect> loadLocations(String category);
    WbEffect getLocation(String id);
    String getDisplayName(String id);
    List<String> getLocationNames();

    interface LocationNamesCallback {
        void onLocationNames(List<String> effectNames);
    }
}
