/*
 * Third onboarding page: a weather preview laid out from view_on_board_3. As a WeatherModelSink it
 * copies a WeatherViewModel's temperature, forecast, location and next-update text into four bound
 * text views. Its image views for settings, refresh and the settings arrow are bound by its view
 * binding alongside the text views.
 */
package com.ellalia.weatherback.onboarding.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.base.BaseFragment;
import com.ellalia.weatherback.onboarding.WeatherModelSink;
import com.ellalia.weatherback.onboarding.domain.WeatherViewModel;

import timber.log.Timber;

public class Screen3View extends BaseFragment implements WeatherModelSink {

    @BindView(R.id.tv_wl_temperature) protected TextView tvWlTemperature;
    @BindView(R.id.tv_wl_forecast) protected TextView tvWlForecast;
    @BindView(R.id.tv_wl_location) protected TextView tvWlLocation;
    @BindView(R.id.tv_wl_next_update) protected TextView tvWlNextUpdate;
    @BindView(R.id.iv_wl_settings) protected ImageView ivWlSettings;
    @BindView(R.id.iv_wl_refresh) protected ImageView ivWlRefresh;
    @BindView(R.id.iv_wl_settings_arrow) protected ImageView ivWlSettingsArrow;

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    protected void setupToolbar(View v) {
        // Does nothing beyond the base setup except log that the page was initialised.
        super.setupToolbar(v);
        Timber.d("Screen 3 init views called");
    }

    @Override
    public void setWeather(WeatherViewModel model) {
        tvWlTemperature.setText(model.getTemperature());
        tvWlForecast.setText(model.getForecast());
        tvWlLocation.setText(model.getLocation());
        tvWlNextUpdate.setText(model.getNextUpdate());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_on_board_3;
    }
}
