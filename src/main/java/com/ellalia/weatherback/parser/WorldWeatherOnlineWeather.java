/*
 * Holds one hourly World Weather Online forecast using only the common WeatherData fields.
 * WeatherParser.parseWorldWeatherForecast fills a Builder for each hourly entry and calls build(),
 * which hands the values to the private constructor. That constructor fixes the source name and
 * marks every instance as "forecast_weather".
 */
package com.ellalia.weatherback.parser;

public class WorldWeatherOnlineWeather extends WeatherData
{
    /**
     * Model for weather data from world weather online
     */

    private WorldWeatherOnlineWeather(long timestamp, long sunset, long sunrise, long updateTime
            , float temperature, int weatherId, String description, String source, String dataType
            , String foo)
    {
        // Passes sunset before sunrise, the base constructor's order. The base drops source,
        // dataType and foo, so the two assignments that follow supply those fields.
        super(timestamp, sunset, sunrise, updateTime, temperature, weatherId, description, source, dataType, foo);

        this.source = "World Weather Online";
        this.dataType = "forecast_weather";
    }

    /**
     * Has no setters for source, dataType or foo, so they reach build() as null, and any numeric
     * field left unset stays 0.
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
        private String dataType;
        private String foo;

        private int weatherId;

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

        public WorldWeatherOnlineWeather build()
        {
            return new WorldWeatherOnlineWeather(timestamp, sunset, sunrise, updateTime
                    , temperature, weatherId, description, source, dataType, foo);
        }
    }
}
