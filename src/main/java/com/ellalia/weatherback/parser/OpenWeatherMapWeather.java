/*
 * Holds one Open Weather Map reading, either the current weather or one forecast step, using only
 * the common fields of WeatherData. A Builder with chained setters gathers the values and build()
 * passes them to the private constructor. That constructor fixes the source name and keeps the
 * caller's dataType, which WeatherParser sets to "current_weather" or "forecast_weather".
 */
package com.ellalia.weatherback.parser;

public class OpenWeatherMapWeather extends WeatherData
{
    /**
     * Model for weather data from open weather map
     */

    private OpenWeatherMapWeather(long timestamp, long sunset, long sunrise, long updateTime
            , float temperature, int weatherId, String description, String source
            , String defaultDataType, String foo, String dataType) {
        // The base constructor does not store source or dataType, so defaultDataType and foo have
        // no effect and both fields are assigned right after this call.
        super(timestamp, sunset, sunrise, updateTime, temperature, weatherId, description, source, defaultDataType, foo);

        this.dataType = dataType;
        this.source = "Open Weather Map";
    }

    /**
     * Only dataType, description, the sun times, temperature, update time, timestamp and weatherId
     * have setters; defaultDataType, source and foo are still null when build() runs, and unset
     * numbers stay 0.
     */
    public static class Builder
    {
        private long timestamp;
        private long sunrise;
        private long sunset;

        private long updateTime;

        private float temperature;

        private String description;
        private String source;
        private String defaultDataType;
        private String foo;
        private String dataType;

        private int weatherId;

        public Builder setDataType(String dataType)
        {
            this.dataType = dataType;
            return this;
        }

        public Builder setDescription(String description)
        {
            this.description = description;
            return this;
        }

        public Builder setSunrise(long sunrise)
        {
            this.sunrise = sunrise;
            return this;
        }

        public Builder setSunset(long sunset)
        {
            this.sunset = sunset;
            return this;
        }

        public Builder setTemperature(float temperature)
        {
            this.temperature = temperature;
            return this;
        }

        public Builder setUpdateTime(long updateTime)
        {
            this.updateTime = updateTime;
            return this;
        }

        public Builder setTimestamp(long timestamp)
        {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setWeatherId(int weatherId)
        {
            this.weatherId = weatherId;
            return this;
        }

        public OpenWeatherMapWeather build()
        {
            return new OpenWeatherMapWeather(timestamp, sunset, sunrise, updateTime, temperature
                    , weatherId, description, source, defaultDataType, foo, dataType);
        }
    }
}
