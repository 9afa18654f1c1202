package com.ellalia.weatherback.weather.model.owm;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * POJO with XML annotations for the forecast data
 */
@Root(strict = false)
public class WeatherData {
    /**
     * Time entries are read from the forecast element; sun is required by default.
     */
    @ElementList(name = "forecast")
    public List<Time> times;
    @Element(name = "sun")
    public Sun sun;
}
