/*
 * Holds one hourly forecast from the Forecast IO data, adding to the common fields of WeatherData
 * nine float factors for rain, snow, sleet, thunder, fog and cloud. Callers fill a Builder with
 * chained setters and call build(), which passes every value to the private constructor. The base
 * constructor stores the shared fields, and this constructor then stores the factors and fixes
 * source and dataType. WeatherParser.parseForecastIoForecast sets the condition factors to 1 and
 * derives the three cloud factors from cloud cover; any factor it does not set stays 0.
 */
package com.ellalia.weatherback.parser;

/**
 * Model for data from Forecast IO
 */
public class ForecastIoWeather extends WeatherData
{
    /**
     * Every property in this class is a float value, since all weather conditions are
     * expressed in the 0-1 range
     */

    // Light rain
    private float lightRain;

    // Heavy rain
    private float heavyRain;

    // Snow
    private float snow;

    // Sleet
    private float sleet;

    // Thunder
    private float thunder;

    // Fog
    private float fog;

    // Cloud factor
    private float cloudFactor;

    // No clouds
    private float clearSky;

    // Overcast
    private float overcast;

    /**
     * The parser fills this with the cloud cover multiplied by 0.7, so full cover gives at most
     * 0.7 here rather than 1.
     */
    public float getCloudFactor()
    {
        return cloudFactor;
    }

    public float getLightRain()
    {
        return lightRain;
    }

    public float getOvercast()
    {
        return overcast;
    }

    public float getFog()
    {
        return fog;
    }

    public float getSleet()
    {
        return sleet;
    }

    public float getClearSky()
    {
        return clearSky;
    }

    public float getHeavyRain()
    {
        return heavyRain;
    }

    public float getSnow()
    {
        return snow;
    }

    public float getThunder()
    {
        return thunder;
    }

    /**
     * Takes sunset before sunrise, the same order as the base constructor, and build() must pass
     * its values in exactly this order or the two times swap without any error. The source,
     * dataType and foo arguments reach the base class but are not stored there.
     */
    private ForecastIoWeather(long timestamp, long sunset, long sunrise
            , long updateTime, float temperature, int weatherId
            , String description, String source, String dataType, String foo
            , float cloudFactor, float heavyRainFactor, float lightRainFactor, float sleetFactor, float snowFactor
            , float fogFactor, float clearSky, float overcast, float thunderFactor) {

        super(timestamp, sunset, sunrise, updateTime, temperature, weatherId, description, source
                , dataType, foo);
        this.cloudFactor = cloudFactor;
        this.heavyRain = heavyRainFactor;
        this.lightRain = lightRainFactor;
        this.sleet = sleetFactor;
        this.snow = snowFactor;
        this.fog = fogFactor;
        this.clearSky = clearSky;
        this.overcast = overcast;
        this.thunder = thunderFactor;
        // Assigned after super() because the base constructor ignores its source and dataType
        // arguments, so every instance reports this source and data type whatever the builder
        // held.
        this.source = "ForecastIO";
        this.dataType = "forecast_weather";
    }

    /**
     * Gathers values through chained setters that each return this; a field never set keeps the
     * Java default of 0 or null. There is no setter for weatherId, source, dataType or foo, so
     * build() always passes 0 for weatherId and null for the three strings.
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
        private float lightRain;
        private float heavyRain;
        private float snow;
        private float sleet;
        private float thunder;
        private float fog;
        private float cloudFactor;
        private float clearSky;
        private float overcast;

        public Builder setCloudFactor(float cloudFactor)
        {
            this.cloudFactor = cloudFactor;
            return this;
        }

        public Builder setLightRain(float lightRain)
        {
            this.lightRain = lightRain;
            return this;
        }

        public Builder setOvercast(float overcast)
        {
            this.overcast = overcast;
            return this;
        }

        public Builder setFog(float fog)
        {
            this.fog = fog;
            return this;
        }

        public Builder setSleet(float sleet)
        {
            this.sleet = sleet;
            return this;
        }

        public Builder setClearSky(float clearSky)
        {
            this.clearSky = clearSky;
            return this;
        }

        public Builder setHeavyRain(float heavyRain)
        {
            this.heavyRain = heavyRain;
            return this;
        }

        public Builder setSnow(float snow)
        {
            this.snow = snow;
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

        public Builder setThunder(float thunder)
        {
            this.thunder = thunder;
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

        /**
         * Creates a new instance from the current field values each time, so one builder can
         * produce several objects, and a later build() reflects any setters called in between.
         */
        public ForecastIoWeather build()
        {
            return new ForecastIoWeather(timestamp, sunset, sunrise, updateTime, temperature, weatherId, description, source, dataType, foo
                    , cloudFactor, heavyRain, lightRain, sleet, snow, fog, clearSky, overcast, thunder);
        }
    }
}
