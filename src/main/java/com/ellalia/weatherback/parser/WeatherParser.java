/*
 * Turns responses from three weather providers into the parser models, with every time stored as
 * epoch milliseconds. Each method walks its input, fills one Builder per reading and stamps the
 * update time with the current clock. The JSON methods let a JSONException from a missing key or a
 * wrong type reach the caller. The XML method returns null or a partly filled list when reading
 * fails. The Forecast IO method returns an empty list when the wrapper cannot be read, and it
 * drops hours it cannot date or match to a day.
 */
package com.ellalia.weatherback.parser;

import android.text.TextUtils;
import android.util.Log;

import com.ellalia.weatherback.util.AppUtils;
import com.ellalia.weatherback.util.DateUtils;
import com.ellalia.weatherback.common.util.TimeStringUtils;
import com.ellalia.weatherback.weather.model.owm.Temperature;
import com.ellalia.weatherback.weather.model.owm.Time;
import com.ellalia.weatherback.weather.model.owm.WeatherData;
import com.github.dvdme.ForecastIOLib.FIODaily;
import com.github.dvdme.ForecastIOLib.FIODataPoint;
import com.github.dvdme.ForecastIOLib.FIOHourly;
import com.github.dvdme.ForecastIOLib.ForecastIO;

import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.core.Persister;

import timber.log.Timber;

/**
 * A static helper class to parse different kinds of weather data.
 */
public final class WeatherParser
{
    /**
     * These thin wrappers over the org.json getters each throw JSONException when the key is
     * absent or its value cannot be converted, and the parse methods pass that on.
     */
    private static JSONArray getJsonArray(String key, JSONObject jsonObject) throws JSONException
    {
        return jsonObject.getJSONArray(key);
    }

    private static float getFloat(String key, JSONObject jsonObject) throws JSONException
    {
        // Reads a double and narrows it to float, which keeps roughly seven significant digits.
        double value = jsonObject.getDouble(key);
        return (float) value;
    }

    private static int getInt(String key, JSONObject jsonObject) throws JSONException
    {
        return jsonObject.getInt(key);
    }

    private static long getLong(String key, JSONObject jsonObject) throws JSONException
    {
        return jsonObject.getLong(key);
    }

    private static JSONObject getJsonObject(String key, JSONObject jsonObject) throws JSONException
    {
        return jsonObject.getJSONObject(key);
    }

    private static String getString(String key, JSONObject jsonObject) throws JSONException
    {
        return jsonObject.getString(key);
    }

    /**
     * Parse the current weather for Open Weather Map
     * @param jsonString A string containing JSON data
     * @return Parsed data
     * @throws JSONException
     */
    public static OpenWeatherMapWeather parseCurrentWeather(String jsonString) throws JSONException
    {
        // Tags the result as current weather; the model's constructor keeps this value as its
        // dataType.
        OpenWeatherMapWeather.Builder builder = new OpenWeatherMapWeather.Builder();
        builder.setDataType("current_weather");

        JSONObject jsonRoot = new JSONObject(jsonString);

        JSONObject sysObject = getJsonObject("sys", jsonRoot);
        // The response gives seconds and the models use milliseconds, so 1500 becomes 1,500,000;
        // dt below is scaled the same way.
        builder.setSunrise(getLong("sunrise", sysObject) * 1000L);
        builder.setSunset(getLong("sunset", sysObject) * 1000L);

        JSONObject mainObject = getJsonObject("main", jsonRoot);
        builder.setTemperature(getFloat("temp", mainObject));

        JSONArray resultArray = getJsonArray("weather", jsonRoot);
        // Only the first entry of the weather array is used, and an empty array makes
        // getJSONObject(0) throw JSONException.
        JSONObject firstResult = resultArray.getJSONObject(0);

        builder.setWeatherId(getInt("id", firstResult));
        String description = getString("description", firstResult);
        // Upper-cases only the first character, so "light rain" becomes "Light rain"; an empty
        // description makes substring throw StringIndexOutOfBoundsException.
        String capitalized = description.substring(0, 1).toUpperCase() + description.substring(1);
        builder.setDescription(capitalized);

        builder.setTimestamp(getLong("dt", jsonRoot) * 1000L);
        // The update time is the device clock at parse time, not a value from the response.
        builder.setUpdateTime(System.currentTimeMillis());

        return builder.build();
    }

    /**
     * Parse the forecast model for Open Weather Map
     * @param in A stream containing XML data
     * @return Parsed data
     */
    public static ArrayList<OpenWeatherMapWeather> parseOpenWeatherMapForecast(InputStream in)
    {
        // Stays null until the XML is read and the sun times are parsed. A failure before the list
        // is created makes the method return null, while a later failure returns the entries built
        // so far.
        ArrayList<OpenWeatherMapWeather> weatherList = null;
        // This WeatherData is the owm model type named in the imports, which takes precedence over
        // the parser package's class of the same name; the Persister maps the XML stream onto it.
        WeatherData weatherReport;

        try
        {
            weatherReport = new Persister().read(WeatherData.class, in);
        }
        catch (Throwable throwable)
        {
            // Timber.tag applies only to the next log call, so it is set again before each later
            // log.
            Timber.tag("WeatherResponseParser");
            Timber.d(throwable, "Parsing XML failed");
            return null;
        }

        try
        {
            // Time of sunrise and sunset
            long sunrise = 1;
            // Both stay at 1 millisecond for every entry when either sun time cannot be parsed.
            long sunset = 1;


            // The pattern has no zone field, so the zone comes from the UTC argument passed with
            // each parse.
            DateFormat inputDateFormat = DateUtils.createDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            Calendar sunriseCalendar = DateUtils.parseCalendar(
                weatherReport.sun.sunrise, inputDateFormat
                , DateUtils.getUtcTimeZone()
            );
            
            Calendar sunsetCalendar = DateUtils.parseCalendar(
                weatherReport.sun.sunset, inputDateFormat
                , DateUtils.getUtcTimeZone()
            );

            // The sun times are shared by every forecast entry. If either fails, the entries are
            // still built with the value 1 and only an error is logged.
            if (sunriseCalendar != null && sunsetCalendar != null)
            {
                // Treat the parsed times as UTC
                sunriseCalendar.set(Calendar.ZONE_OFFSET, 0);
                sunriseCalendar.set(Calendar.DST_OFFSET, 0);
                sunsetCalendar.set(Calendar.ZONE_OFFSET, 0);
                sunsetCalendar.set(Calendar.DST_OFFSET, 0);

                sunrise = sunriseCalendar.getTimeInMillis();
                sunset = sunsetCalendar.getTimeInMillis();
            }
            else
            {
                Timber.tag("WeatherResponseParser");
                Timber.e("Error parsing date from xml");
            }

            weatherList = new ArrayList<>();

            // Each time element becomes one forecast entry, and an entry whose from time cannot be
            // parsed is skipped.
            for (Time forecast : weatherReport.times)
            {

                OpenWeatherMapWeather.Builder builder = new OpenWeatherMapWeather.Builder();
                // A fresh builder per entry means no value carries over from the previous entry.
                builder.setDataType("forecast_weather");

                // Set time stamp
                String fromTime = forecast.from;
                Calendar timestamp = DateUtils.parseCalendar(
                        fromTime, inputDateFormat
                        , DateUtils.getUtcTimeZone()
                );

                if (timestamp != null)
                {
                    timestamp.set(Calendar.ZONE_OFFSET, 0);
                    timestamp.set(Calendar.DST_OFFSET, 0);
                    builder.setTimestamp(timestamp.getTimeInMillis());
                }
                else
                {
                    continue;
                }

                // Sun rise/set
                builder.setSunrise(sunrise);
                builder.setSunset(sunset);

                // Weather status
                builder.setWeatherId(forecast.symbol.number);

                // The symbol name is capitalised the same way as in parseCurrentWeather. An empty
                // name throws, and the outer catch then ends the loop, keeping the entries built
                // so far.
                String capitalized = forecast.symbol.name;
                builder.setDescription(capitalized.substring(0, 1).toUpperCase()
                        + capitalized.substring(1));

                // Weather temperature
                float temperature;
                Temperature weatherTemperature = forecast.temperature;
                temperature = weatherTemperature.value;

                // TextUtils.equals accepts null, so a missing unit falls through to the last
                // branch and the value is used unchanged. Only the exact lowercase strings
                // "fahrenheit" and "kelvin" trigger a conversion.
                if (TextUtils.equals(weatherTemperature.unit, "fahrenheit"))
                {
                    builder.setTemperature(AppUtils.fahrenheitToCelsius(temperature));
                }
                else if (TextUtils.equals(forecast.temperature.unit, "kelvin"))
                {
                    builder.setTemperature(AppUtils.kelvinToCelsius(temperature));
                }
                else
                {
                    builder.setTemperature(temperature);
                }

                builder.setUpdateTime(System.currentTimeMillis());

                weatherList.add(builder.build());
            }

            // The count can be lower than the number of time elements when some entries were
            // skipped.
            Timber.d("xml read results size: %s", weatherList.size());
        }
        catch (Throwable throwable)
        {
            Timber.tag("WeatherResponseParser");
            Timber.d(throwable, "Could not read weather data");
        }

        return weatherList;
    }

    /**
     * Parse the forecast model for Forecast IO
     * @param wrapper Wrapper object for all the weather data
     * @return Parsed data
     */
    public static List<ForecastIoWeather> parseForecastIoForecast(ForecastIO wrapper)
    {
        FIODaily history;
        FIOHourly forecastList;

        // This list is returned on every path, including the early exit, so callers get an empty
        // list rather than null.
        ArrayList<ForecastIoWeather> weatherList = new ArrayList<>();

        try
        {
            // Both views come from the same wrapper, and a NullPointerException from either ends
            // parsing with the empty list.
            history = new FIODaily(wrapper);
            forecastList = new FIOHourly(wrapper);
        }
        catch (NullPointerException e)
        {
            return weatherList;
        }

        // Series data keyed by day of year
        TreeMap<Integer, FIODataPoint> seriesTreeMap = new TreeMap<>();

        FIODataPoint item;
        Calendar calendar;
        // The daily and hourly time strings share this pattern after normalising; the sun times
        // use a separate time-only pattern further down.
        DateFormat inputDateFormat = DateUtils.createDateFormat("dd-MM-yyyy HH:mm:ss");

        // Parse series data
        for (int i = 0; i < history.days(); i++)
        {
            item = history.getDay(i);

            String time = item.time();
            String timezone = item.getTimezone();

            TimeZone dataTimeZone = TimeZone.getTimeZone(timezone);

            // A day whose time is null or the literal "no data" gets no calendar and so no entry
            // in the map.
            if (time == null || TextUtils.equals(time, "no data"))
            {
                calendar = null;
            }
            else
            {
                calendar = DateUtils.parseLocalCalendar(
                        TimeStringUtils.normalize(item.time())
                        , inputDateFormat
                );
            }

            if (calendar != null)
            {
                // Shifts the day by the wrapper's offset in hours, converted to minutes: an offset
                // of 2.5 adds 150 minutes, which can move the time across midnight and change the
                // day-of-year key.
                calendar.add(Calendar.MINUTE, (int) (wrapper.offsetValue() * 60.0));
                // Two days with the same day of year overwrite each other, and the later index
                // wins.
                seriesTreeMap.put(calendar.get(Calendar.DAY_OF_YEAR), item);
            }
        }

        // Parse list to get forecast data
        for (int i = 0; i < forecastList.hours(); i++)
        {
            item = forecastList.getHour(i);

            String time = TimeStringUtils.normalize(item.time());
            TimeZone forecastTimeZone = TimeZone.getTimeZone(item.getTimezone());

            // Hourly times are parsed in each hour's own time zone, unlike the daily times above.
            calendar = DateUtils.parseCalendar(time, inputDateFormat, forecastTimeZone);

            if (calendar != null)
            {
                ForecastIoWeather.Builder builder = new ForecastIoWeather.Builder();
                builder.setTimestamp(calendar.getTimeInMillis());

                // An hour whose day of year has no daily entry is dropped, since nothing below
                // runs when serie is null.
                FIODataPoint serie = seriesTreeMap.get(calendar.get(Calendar.DAY_OF_YEAR));

                if (serie != null)
                {
                    TimeZone seriesTimeZone = TimeZone.getTimeZone(serie.getTimezone());
                    DateFormat forecastDateFormat = DateUtils.createDateFormat("HH:mm:ss");

                    String sunriseString = serie.sunriseTime();
                    String sunsetString = serie.sunsetTime();

                    // Missing sun times drop only this hour; the loop goes on with the next one.
                    if (sunriseString == null || sunsetString == null ||
                            TextUtils.equals(sunriseString, "no data")
                            || TextUtils.equals(sunsetString, "no data"))
                    {
                        continue;
                    }

                    // These calendars hold only a clock time in the day's zone; the date is copied
                    // in from the forecast hour afterwards.
                    Calendar sunrise = DateUtils.parseCalendar(sunriseString, forecastDateFormat
                            , seriesTimeZone);

                    Calendar sunset = DateUtils.parseCalendar(sunsetString, forecastDateFormat
                            , seriesTimeZone);

                    if (sunrise != null && sunset != null)
                    {
                        // Sunrise and sunset only carry a time, take the date from the forecast
                        sunrise.setTimeZone(forecastTimeZone);
                        // Copying the hour's date onto both sun times gives every hour of the same
                        // day the same sunrise and sunset pair.
                        sunrise.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                        sunrise.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                        sunrise.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));

                        sunset.setTimeZone(forecastTimeZone);
                        sunset.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                        sunset.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                        sunset.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));

                        // Sunset falls on the next day
                        if (sunrise.after(sunset))
                        {
                            // For example, a sunrise of 06:10 with a sunset of 00:40 on the same
                            // date puts sunset first, so sunset moves 24 hours ahead to the next
                            // day.
                            sunset.add(Calendar.HOUR, 24);
                        }

                        builder.setSunrise(sunrise.getTimeInMillis());
                        builder.setSunset(sunset.getTimeInMillis());
                    }
                    else
                    {
                        continue;
                    }

                    // Temperature
                    builder.setTemperature(item.temperature().floatValue());

                    // Description
                    String description = item.summary();
                    // Strip quotation marks
                    description = description.replace("\"", "");
                    // The thunder check below searches this same stripped text.
                    builder.setDescription(description);

                    // Precipitation type
                    String precipitationType = item.precipType();

                    // Strip quotation marks
                    precipitationType = precipitationType.replace("\"", "");

                    // Precipitation intensity
                    double intensity = item.precipIntensity();

                    // Each matching condition gets 1 and every other factor keeps the builder
                    // default 0. A type not listed here sets nothing, because the switch has no
                    // default branch.
                    switch (precipitationType)
                    {
                        case "rain":
                            // Internally light and heavy rain should be distinguished
                            if (intensity > 0 && intensity < 1.02)
                            {
                                // For example, an intensity of 0.4 gives light rain, 1.02 or more
                                // gives heavy rain, and 0 gives neither, so a rain-typed hour with
                                // no intensity carries no rain flag.
                                builder.setLightRain(1f);
                            }
                            else if (intensity >= 1.02)
                            {
                                // Intensity of at least 1.02
                                builder.setHeavyRain(1f);
                            }
                            break;
                        case "snow":
                            builder.setSnow(1f);
                            break;
                        case "sleet":
                            // Sleet also sets a rain flag, split by the same 1.02 threshold.
                            builder.setSleet(1f);

                            if (intensity > 0 && intensity < 1.02)
                            {
                                builder.setLightRain(1f);
                            }
                            else if (intensity >= 1.02)
                            {
                                builder.setHeavyRain(1f);
                            }
                            break;
                        case "fog":
                            builder.setFog(1f);
                            break;
                    }

                    // Infer thunder from the description
                    if (description.contains("thunder"))
                    {
                        // String.contains is case-sensitive, so only a lowercase "thunder" in the
                        // summary sets this flag.
                        builder.setThunder(1f);
                    }

                    // Scale the cloud cover into the cloud factor
                    float cloudFactor = item.cloudCover().floatValue();
                    // For example, a cover of 0.5 gives a cloud factor of 0.35, and full cover
                    // tops out at 0.7.
                    builder.setCloudFactor(cloudFactor * 0.7f);

                    // The share without clouds goes to clear sky, the cloud cover to overcast
                    float no_clouds = 1f - cloudFactor;
                    // E.g. cover 0.25 gives 0.75 clear sky and 0.25 overcast.
                    builder.setClearSky(no_clouds);
                    builder.setOvercast(cloudFactor);

                    builder.setUpdateTime(System.currentTimeMillis());

                    weatherList.add(builder.build());
                }
            }
        }

        // Entries keep hourly order because each hour is appended as it is read.
        return weatherList;
    }

    /**
     * Parse the model for World Weather Online
     * @param pLocalWeatherData String containing json data
     * @return Parsed data
     * @throws JSONException
     */
    public static ArrayList<WorldWeatherOnlineWeather>
    parseWorldWeatherForecast(String pLocalWeatherData) throws JSONException
    {
        // Writes the whole raw response to the debug log before parsing.
        Log.d("TestingSam", "pLocalWeatherData -> " + pLocalWeatherData);
        ArrayList<WorldWeatherOnlineWeather> weatherList = new ArrayList<>();

        JSONObject jsonRoot = new JSONObject(pLocalWeatherData);
        // A missing data key throws JSONException, while a missing weather key inside it only
        // yields an empty list.
        JSONObject dataObject = getJsonObject("data", jsonRoot);


        // Times such as "03:29 AM" and "03:29 PM"
        DateFormat hourFormat = DateUtils.createDateFormat("hh:mm aa");

        if (dataObject.has("weather"))
        {
            JSONArray weatherArray = dataObject.getJSONArray("weather");

            JSONObject day;

            // Each day element has its own hourly list and astronomy data, and a missing array
            // throws JSONException.
            for (int i = 0; i < weatherArray.length(); i++)
            {
                day = weatherArray.getJSONObject(i);

                JSONArray hourlyForecastArray = day.getJSONArray("hourly");

                JSONArray astronomyArray = day.getJSONArray("astronomy");

                // Only the first astronomy entry is read, and its sun times apply to every hour of
                // that day.
                JSONObject astronomy = astronomyArray.getJSONObject(0);

                String sunsetString = getString("sunset", astronomy);
                String sunriseString = getString("sunrise", astronomy);

                Calendar sunrise = DateUtils.parseLocalCalendar(sunriseString, hourFormat);
                Calendar sunset = DateUtils.parseLocalCalendar(sunsetString, hourFormat);

                // When either sun time fails to parse, the whole day and all its hours are left
                // out.
                if (sunrise != null && sunset != null)
                {
                    // This is the date included only to show the day
                    DateFormat dateFormat = DateUtils.createDateFormat("yyyy-MM-dd");

                    for (int j = 0; j < hourlyForecastArray.length(); j++)
                    {
                        JSONObject hourObject = hourlyForecastArray.getJSONObject(j);

                        WorldWeatherOnlineWeather.Builder builder
                                = new WorldWeatherOnlineWeather.Builder();

                        // Set temperature
                        int temperature = getInt("tempC", hourObject);
                        // The temperature is read as a whole number and widened to float, so 21
                        // becomes 21.0.
                        builder.setTemperature(temperature);

                        // Set weather id
                        int weatherId = getInt("weatherCode", hourObject);
                        builder.setWeatherId(weatherId);

                        JSONArray weatherDescArray = hourObject.getJSONArray("weatherDesc");
                        JSONObject weatherDescObject = weatherDescArray.getJSONObject(0);

                        // Only the first description entry is used.
                        String weatherDescription = getString("value", weatherDescObject);
                        builder.setDescription(weatherDescription);

                        // Set sunset and sunrise
                        String currentDayLongFormatString = getString("UTCdate", hourObject);
                        Calendar currentDayCalendar = DateUtils.parseLocalCalendar(

                                currentDayLongFormatString, dateFormat
                        );

                        // An hour whose UTCdate fails to parse is skipped.
                        if (currentDayCalendar != null)
                        {
                            // Set the year, month and day for the sunrise and sunset
                            sunrise.set(currentDayCalendar.get(Calendar.YEAR)
                                    , currentDayCalendar.get(Calendar.MONTH)
                                    , currentDayCalendar.get(Calendar.DAY_OF_MONTH));

                            // Set the year, month and day for the sunrise and sunset
                            sunset.set(currentDayCalendar.get(Calendar.YEAR)
                                    , currentDayCalendar.get(Calendar.MONTH)
                                    , currentDayCalendar.get(Calendar.DAY_OF_MONTH));

                            // The two sun calendars are shared by all hours of the day and get the
                            // same date on each pass, so their clock times stay as parsed.
                            builder.setSunrise(sunrise.getTimeInMillis());
                            builder.setSunset(sunset.getTimeInMillis());

                            // Set the time stamp
                            int UTCtime = getInt("UTCtime", hourObject);
                            Calendar timeStampCalendar = DateUtils.getUtcCalendar();
                            timeStampCalendar.set(
                                    currentDayCalendar.get(Calendar.YEAR)
                                    , currentDayCalendar.get(Calendar.MONTH)
                                    , currentDayCalendar.get(Calendar.DAY_OF_MONTH)
                                    , 0, 0, 0);

                            // UTCtime holds hours times 100 plus minutes, so 900 gives hour 9 and
                            // 1530 gives hour 15, with the 30 minutes lost to integer division.
                            timeStampCalendar.set(Calendar.HOUR_OF_DAY, UTCtime / 100);
                            // Zeroing both offsets makes the fields count as UTC when converted to
                            // milliseconds.
                            timeStampCalendar.set(Calendar.DST_OFFSET, 0);
                            timeStampCalendar.set(Calendar.ZONE_OFFSET, 0);
                            builder.setTimestamp(timeStampCalendar.getTimeInMillis());

                            builder.setUpdateTime(System.currentTimeMillis());

                            weatherList.add(builder.build());
                        }
                    }
                }
            }
        }

        // Entries follow day order and, within a day, hourly order.
        return weatherList;
    }
}
