/*
 * Abstract base for the fields every provider model shares: forecast time, sunrise, sunset and
 * update time as longs, a temperature, a weather id, a description, a source name and a data type,
 * all read through getters. Subclasses call the protected constructor and then assign source and
 * dataType themselves.
 */
package com.ellalia.weatherback.parser;

public abstract class WeatherData
{
    /**
     * Model for different weather data sources, contains only the most basics stuff
     */

    protected long timestamp;
    protected long sunrise;
    protected long sunset;

    protected long updateTime;

    protected float temperature;

    protected String description;
    protected String source;
    protected String dataType;

    protected int weatherId;

    /**
     * Stores seven of its ten arguments. Source, dataType and foo are accepted but not assigned,
     * so those fields stay null until a subclass sets them. The parameter list puts sunset before
     * sunrise, and every caller has to follow that order.
     */
    protected WeatherData(long timestamp, long sunset, long sunrise, long updateTime
            , float temperature, int weatherId, String description, String source, String dataType
            , String foo)
    {
        this.timestamp = timestamp;
        this.sunrise = sunrise;
        this.sunset = sunset;
        this.updateTime = updateTime;
        this.temperature = temperature;
        this.weatherId = weatherId;
        this.description = description;
    }

    public String getSource() {
        return source;
    }

    public String getDataType()
    {
        return dataType;
    }

    public String getDescription()
    {
        return description;
    }

    public long getSunrise()
    {
        return sunrise;
    }

    public long getSunset()
    {
        return sunset;
    }

    public float getTemperature()
    {
        return temperature;
    }

    public long getUpdateTime()
    {
        return updateTime;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public int getWeatherId()
    {
        return weatherId;
    }
}
