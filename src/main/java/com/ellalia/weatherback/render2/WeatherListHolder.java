/*
 * Wraps a list of weather records as an event payload by handing the list to the Event
 * constructor.
 */
package com.ellalia.weatherback.render2;

import com.ellalia.weatherback.domain.model.WbWeather;
import com.ellalia.weatherback.event.Event;

import java.util.List;

public class WeatherListHolder extends Event<List<WbWeather>> {
    WeatherListHolder(List<WbWeather> data, String source) {
        super(data);
    }

}
