package com.ellalia.weatherback.home;

import com.ellalia.weatherback.home.ui.HomeEffectsView;
import com.ellalia.weatherback.onboarding.domain.WeatherViewModel;

/**
 * Weather display fed by the presenter: the refresh icon and its animation, the unlock button, the
 * wallpaper menu, the update status and the no-internet note.
 */
public interface WeatherView {
    void setViewState(HomeEffectsView.ViewState viewState);

    void setRefreshAnimating(boolean animating);

    void showWeather(WeatherViewModel weather);

    void setRefreshVisible(boolean visible);

    void setUnlockVisible(boolean visible);

    void setWallpaperMenuVisible(boolean visible);

    void setUpdateStatus(String status);

    void setNoInternetVisible(boolean visible);
}
