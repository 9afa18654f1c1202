/*
 * OnboardController delivers weather to pager page index 2 through this interface.
 */
package com.ellalia.weatherback.onboarding;

import com.ellalia.weatherback.onboarding.domain.WeatherViewModel;

public interface WeatherModelSink {
  void setWeather(WeatherViewModel viewModel);

}
