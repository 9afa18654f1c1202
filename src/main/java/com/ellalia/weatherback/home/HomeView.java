/*
 * Contract for the home screen, implemented by HomeController: it exposes the sub-views (preview,
 * effects, stars effect, weather), the current effect name and launch intent, navigation to
 * settings and unlocking, dialogs, the fragment-based effect settings list, and an Activity and
 * Context for platform calls.
 */
package com.ellalia.weatherback.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ellalia.weatherback.base.MessageView;
import com.ellalia.weatherback.home.ui.HomeEffectsView;
import com.ellalia.weatherback.home.ui.effects.EffectViewBase;
import com.ellalia.weatherback.home.ui.effects.StarsEffectView;
import com.ellalia.weatherback.settings.ui.custom.ListSettingOptionViewModel;

import java.util.ArrayList;

public interface HomeView extends MessageView {

    PreviewView getPreviewView();

    EffectsView getEffectsView();

    StarsEffectView getStarsEffectView();

    WeatherView getWeatherView();

    String getCurrentEffectName();

    Intent getLaunchIntent();

    void showInfoDialog(boolean show);

    boolean isLiveWallpaperActive();

    void openSettings();

    void openUnlockEffects();

    void scheduleLiveWallpaperPicker();

    void toggleEffectsVisibility();

    void showEffectCategory(EffectViewBase effect);

    void setupViews(HomeEffectsView.ViewState viewState);

    void showEffectSettings(ArrayList<ListSettingOptionViewModel> options, String currentValue);

    void dismissEffectSettings();

    void refreshEffectsView();

    Activity getActivity();

    /**
     * Matches Context.getString, so an Activity implementation satisfies it without extra code.
     */
    String getString(int resId);

    Context getContext();

    void showSalesDialog();

    void requestPickImagePermission();
}
