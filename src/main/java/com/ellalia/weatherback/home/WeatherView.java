package com.ellalia.weatherback.home;

import com.ellalia.weatherback.home.ui.HomeEffectsView;
import com.ellalia.weatherback.onboarding.domain.WeatherViewModel;

/**
 * Weather display fed by the presenter: visibility toggles for sun, rain, progress and error, plus
 * location and refresh state.
 */
public interface WeatherView {
    void setViewState(HomeEffectsView.ViewState viewState);

    void setSunVisible(boolean showSun);

    void showWeather(WeatherViewModel weather);

    void setRainVisible(boolean showRain);

    void setProgressVisible(boolean show);

    void setErrorVisible(boolean show);

    void setLocationName(String name);

    void setRefreshing(boolean refreshing);
}
