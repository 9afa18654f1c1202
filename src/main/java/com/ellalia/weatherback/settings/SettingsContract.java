/*
 * View side of the settings MVP pair, extending MessageView. The presenter calls it to open and
 * close the settings, list, location, dialog and help screens, and to hide the keyboard. It also
 * reads strings and a Context through it. For finer row and editor updates it reaches the
 * SettingsViewContract and LocationSettingContract fragments.
 */
package com.ellalia.weatherback.settings;

import android.content.Context;

import com.ellalia.weatherback.base.MessageView;
import com.ellalia.weatherback.common.ui.DialogMessageView;
import com.ellalia.weatherback.common.ui.LocationSettingView;
import com.ellalia.weatherback.settings.domain.HelpViewModel;
import com.ellalia.weatherback.settings.ui.SettingsView;
import com.ellalia.weatherback.settings.ui.custom.ListSettingOptionViewModel;

import java.util.ArrayList;
import java.util.List;

public interface SettingsContract extends MessageView {

    void hideKeyboard();
    void showSettings(SettingsView.InitialState initialState);
    void showWeatherProviderOptions(ArrayList<ListSettingOptionViewModel> models,
                                    String categoryTag);
    void showTemperatureOptions(ArrayList<ListSettingOptionViewModel> models,
                                String categoryTag);
    void showLocationSetting(LocationSettingView settingView);
    void showDialogMessage(String title, String message, DialogMessageView.Callback listener);
    void hideLocationSetting();
    void hideListSetting();
    void showHelp(List<HelpViewModel> helpItems);
    String getString(int resId);
    Context getHostContext();
    /**
     * In SettingsController these two getters find fragments by tag, so they return null while
     * that fragment is not added.
     */
    SettingsViewContract getSettingsView();
    LocationSettingContract getLocationSettingView();
}
