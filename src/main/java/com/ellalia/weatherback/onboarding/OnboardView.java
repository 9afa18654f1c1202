/*
 * Declares the onboarding screen operations that OnboardController implements: location fragment
 * control, weather delivery, next-button state, going home, permission state and access to
 * context, fragment host, launch intent and strings.
 */
package com.ellalia.weatherback.onboarding;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.ellalia.weatherback.base.MessageView;
import com.ellalia.weatherback.common.ui.LocationSettingView;
import com.ellalia.weatherback.onboarding.domain.WeatherViewModel;

public interface OnboardView extends MessageView {


  WeatherPagesView getLocationFragment();

  void hideLocationFragment();

  void showLocationFragment(LocationSettingView fragment);

  void openHome();

  void showWeather(WeatherViewModel viewModel);

  void setNextEnabled(boolean enabled);

  void registerEventBus();

  Context getContext();

  FragmentActivity getFragmentHost();

  void onPresenterAttached();

  void resetFirstScreen();

  Intent getLaunchIntent();

  String getString(@StringRes int stringId);

  boolean hasLocationPermission();

  void onLocationGranted();
}
