/*
 * Base class for weather providers that turns fetch methods into Runnable tasks which publish
 * their results on the event bus. Each task calls the subclass fetch method and posts a
 * WeatherListHolder tagged "forecast_weather" or "current_weather". Current weather is wrapped in
 * a one-element list, so both kinds share the same holder type.
 */
package com.ellalia.weatherback.render2;

import com.ellalia.weatherback.domain.model.WbWeather;
import com.ellalia.weatherback.util.EventBusHelper;
import com.ellalia.weatherback.location.Place;

import java.util.Collections;
import java.util.List;

public abstract class AbstractWeatherFetcher implements WeatherFetcher {

    /**
     * Holds a new Place built from the constructor argument rather than the argument itself.
     */
    protected final Place api;

    public AbstractWeatherFetcher(Place api) {
        this.api = new Place(api);
    }

    /**
     * Runs on whatever thread executes the forecast task, and its list is posted unchanged.
     */
    protected abstract List<WbWeather> fetchForecast();

    protected WbWeather fetchCurrentWeather() {
        // Expect subclasses to override this method if they can provide current weather.
        return null;
    }

    private void postCurrentWeather(WbWeather weather) {
        EventBusHelper.postEvent(new WeatherListHolder(Collections.singletonList(weather), "current_weather"));
    }

    private void postForecastWeather(List<WbWeather> weathers) {
        EventBusHelper.postEvent(new WeatherListHolder(weathers, "forecast_weather"));
    }

    private void sendCurrentWeather() {
        WbWeather currentWeather = fetchCurrentWeather();
        postCurrentWeather(currentWeather);
    }

    private void sendForecastWeather() {
        List<WbWeather> forecastWeatherList = fetchForecast();
        postForecastWeather(forecastWeatherList);
    }

    @Override
    public Runnable getForecastTask() {
        // Each run calls fetchForecast afresh; nothing is cached between runs.
        return this::sendForecastWeather;
    }

    @Override
    public Runnable getCurrentTask() {
        return this::sendCurrentWeather;
    }
}
