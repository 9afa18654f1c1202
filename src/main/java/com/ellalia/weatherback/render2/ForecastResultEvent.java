/*
 * Event carrying a list of WbWeather forecast entries, which it passes straight to the Event base
 * class.
 */
package com.ellalia.weatherback.render2;

import com.ellalia.weatherback.domain.model.WbWeather;
import com.ellalia.weatherback.event.Event;

import java.util.List;

public class ForecastResultEvent extends Event<List<WbWeather>> {

    public ForecastResultEvent(List<WbWeather> weatherList) {
        super(weatherList);
    }
}
