package com.ellalia.weatherback.weather.model.db;

import com.ellalia.weatherback.weather.model.WeatherLocation;
import com.orm.dsl.Table;

import java.util.List;

/**
 * All weather data provided from the FIO API.
 */
@Table(name = "table_fio")
public class WeatherResultFIO extends WeatherResult {

    /**
     * Undeclared columns take names from the ORM's default mapping, not from the KEY_ constants.
     */
    public float cloud;
    public float dust;
    public float thunder;
    public float snow;
    public float light;
    public float rain;
    public float ice;
    public float drizzle;
    public float fog;

    public WeatherResultFIO() {
    }

    /**
     * Retrieve the last time this result was added to the database
     *
     * @param currentLocation current location
     * @return time millis UTC or -177
     */
    public static long getLastTimeAdded(WeatherLocation currentLocation) {
        // Returned as-is when the location is null or no row exists for it, so callers must treat
        // it as "nothing stored".
        long time = -177;
        if (currentLocation != null) {
            // Newest by reported time, not by time added; despite the method name it returns
            // timeMillisUTC.
            List<WeatherResultFIO> results = WeatherResultFIO.find(WeatherResultFIO.class, KEY_CITY_NAME + QUERY_WHERE_ARG + KEY_COUNTRY_NAME + QUERY_WHERE_ARG_LAST, new String[]{currentLocation.city, currentLocation.country}, null, KEY_TIME + QUERY_DESCENDING, "1");
            if (results != null && results.size() > 0) time = results.get(0).timeMillisUTC;
        }
        return time;
    }
}
