package com.ellalia.weatherback.weather.model.db;

import com.ellalia.weatherback.weather.model.WeatherLocation;
import com.orm.dsl.Table;

import java.util.List;

/**
 * All weather data provided from the OWM API.
 */
@Table(name = "table_owm")
public class WeatherResultOWM extends WeatherResult {

    /**
     * Current and forecast rows share this table and are told apart by this flag.
     */
    protected static final String KEY_FORECAST = "forecast";
    public boolean forecast;

    public WeatherResultOWM() {
    }

    /**
     * Retrieve the last time this result was added to the database
     *
     * @param currentLocation current location
     * @param forecast        is forecast weather
     * @return time millis UTC or -177
     */
    public static long getLastTimeAdded(WeatherLocation currentLocation, boolean forecast) {
        long time = -177;
        if (currentLocation != null) {
            // The flag is bound as "1" or "0", the same way a boolean is stored, so current and
            // forecast rows keep separate latest times.
            List<WeatherResultOWM> results = WeatherResultOWM.find(WeatherResultOWM.class, KEY_FORECAST + QUERY_WHERE_ARG + KEY_CITY_NAME + QUERY_WHERE_ARG + KEY_COUNTRY_NAME + QUERY_WHERE_ARG_LAST, new String[]{forecast ? "1" : "0", currentLocation.city, currentLocation.country}, null, KEY_TIME + QUERY_DESCENDING, "1");
            // Gives the reported time of the newest matching row, not its time added.
            if (results != null && results.size() > 0) time = results.get(0).timeMillisUTC;
        }
        return time;
    }
}
