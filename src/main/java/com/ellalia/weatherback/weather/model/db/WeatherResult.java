/*
 * Base Sugar ORM record for one stored weather reading, extended by the three provider tables,
 * which share its column names and query fragments to build their WHERE and ORDER BY clauses.
 * setWeatherLocation copies a location's fields onto a record. getClosestMatchWeather reads back
 * the stored row for the same city and country whose reading time is nearest to now.
 */
package com.ellalia.weatherback.weather.model.db;

import com.ellalia.weatherback.weather.WeatherProvider;
import com.ellalia.weatherback.weather.model.WeatherLocation;
import com.orm.SugarRecord;
import com.orm.dsl.Column;

import java.util.List;

/**
 * Base weather result class that facilitates database usage.
 */
public class WeatherResult extends SugarRecord {

    protected static final String KEY_TEMPERATURE_CELSIUS = "temp_celsius";
    protected static final String KEY_WEATHER_CODE = "weather_code";
    protected static final String KEY_SUMMARY = "summary";
    protected static final String KEY_CITY_NAME = "city";
    protected static final String KEY_COUNTRY_NAME = "country";
    protected static final String KEY_COUNTRY_CODE = "countryCode";
    protected static final String KEY_LATITUDE = "latitude";
    protected static final String KEY_LONGITUDE = "longitude";
    protected static final String KEY_TIME = "timestamp_UTC";
    protected static final String KEY_TIME_ADDED = "timestamp_added_UTC";
    protected static final String KEY_SUNRISE_TIME = "sunrise_millis_UTC";
    protected static final String KEY_SUNSET_TIME = "sunset_millis_UTC";
    protected static final String QUERY_DESCENDING = " DESC";
    /**
     * Joined with the column keys, these build clauses such as "city = ? AND country = ?", where
     * each ? takes one entry of the argument array in order.
     */
    protected static final String QUERY_WHERE_ARG = " = ? AND ";
    protected static final String QUERY_WHERE_ARG_LAST = " = ?";

    @Column(name = "latitude")
    private float latitude;
    @Column(name = "longitude")
    private float longitude;
    @Column(name = KEY_SUNRISE_TIME)
    public long sunriseTimeMillisUTC;
    @Column(name = KEY_SUNSET_TIME)
    public long sunsetTimeMillisUTC;
    @Column(name = KEY_TEMPERATURE_CELSIUS)
    public float tempCelsius;
    @Column(name = KEY_WEATHER_CODE)
    public int weatherCode;
    @Column(name = KEY_SUMMARY)
    public String summary;
    @Column(name = KEY_CITY_NAME)
    public String city;
    @Column(name = KEY_COUNTRY_NAME)
    public String country;
    @Column(name = KEY_COUNTRY_CODE)
    public String countryCode;
    @Column(name = KEY_TIME)
    public long timeMillisUTC;
    @Column(name = KEY_TIME_ADDED)
    public long timeAddedMillisUTC;

    /**
     * Use this method to retrieve the best weather result match for the timestamp and date.
     *
     * @param provider the weather provider
     * @param location weather location
     * @return closest match to the current time
     */
    public static WeatherResult getClosestMatchWeather(WeatherProvider provider, WeatherLocation location) {
        // Both names are bound as query arguments, so a missing one returns null without any
        // lookup; location itself must be non-null.
        if (location.city == null || location.country == null) return null;
        long time = System.currentTimeMillis();
        WeatherResult closest = null;
        List<? extends WeatherResult> results;
        // The provider picks which table is searched; a value matched by none of these cases
        // leaves the result null.
        switch (provider) {
            case FIO:
                // Rows are ordered by their distance from now, with ties going to the earliest
                // added, and limited to one. For example, with now at 1000 and rows timed 900 and
                // 1150, the distances are 100 and 150, so the 900 row is returned.
                results = WeatherResultFIO.find(WeatherResultFIO.class, KEY_CITY_NAME + QUERY_WHERE_ARG + KEY_COUNTRY_NAME + QUERY_WHERE_ARG_LAST, new String[]{location.city, location.country}, null, "ABS(" + KEY_TIME + " - " + time + "), " + KEY_TIME_ADDED, "1");
                // A null or empty result leaves closest as null, which callers receive unchanged.
                if (!(results == null || results.size() == 0)) closest = results.get(0);
                break;
            case OWM:
                results = WeatherResultOWM.find(WeatherResultOWM.class, KEY_CITY_NAME + QUERY_WHERE_ARG + KEY_COUNTRY_NAME + QUERY_WHERE_ARG_LAST, new String[]{location.city, location.country}, null, "ABS(" + KEY_TIME + " - " + time + "), " + KEY_TIME_ADDED, "1");
                if (!(results == null || results.size() == 0)) closest = results.get(0);
                break;
            case WWO:
                results = WeatherResultWWO.find(WeatherResultWWO.class, KEY_CITY_NAME + QUERY_WHERE_ARG + KEY_COUNTRY_NAME + QUERY_WHERE_ARG_LAST, new String[]{location.city, location.country}, null, "ABS(" + KEY_TIME + " - " + time + "), " + KEY_TIME_ADDED, "1");
                if (!(results == null || results.size() == 0)) closest = results.get(0);
                break;
        }
        return closest;
    }

    /**
     * Store the location parameter into this model.
     *
     * @param location the updated location
     */
    public void setWeatherLocation(WeatherLocation location) {
        // All five fields are copied as given, with no null checks, so a null location throws
        // here.
        this.city = location.city;
        this.country = location.country;
        this.countryCode = location.countryCode;
        this.latitude = location.latitude;
        this.longitude = location.longitude;
    }
}
