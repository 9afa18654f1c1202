package com.ellalia.weatherback.weather.model.db;

import com.ellalia.weatherback.weather.model.WeatherLocation;
import com.orm.dsl.Table;

import java.util.List;

/**
 * All weather data provided from the WWO API.
 */
@Table(name = "table_wwo")
public class WeatherResultWWO extends WeatherResult {

    public WeatherResultWWO() {
    }

    /**
     * Retrieve the last time this result was added to the database
     *
     * @param currentLocation current location
     * @return time millis UTC or -177
     */
    public static long getLastTimeAdded(WeatherLocation currentLocation) {
        // Returned when the location is null or no matching row exists.
        long time = -177;
        if (currentLocation != null) {
            // Orders by reported time descending and keeps one row, the most recent reading for
            // this city and country.
            List<WeatherResultWWO> results = WeatherResultWWO.find(WeatherResultWWO.class, KEY_CITY_NAME + QUERY_WHERE_ARG + KEY_COUNTRY_NAME + QUERY_WHERE_ARG_LAST, new String[]{currentLocation.city, currentLocation.country}, null, KEY_TIME + QUERY_DESCENDING, "1");
            if (results != null && results.size() > 0) time = results.get(0).timeMillisUTC;
        }
        return time;
    }
}
