/*
 * Updates the presenter pushes to the main settings screen's rows and login state.
 */
package com.ellalia.weatherback.settings;

public interface SettingsViewContract {

    void setWeatherNotificationChecked(boolean enabled);
    void setCellularDataChecked(boolean checked);
    void setSettingSummary(String key, String newSummary);
    void showLoggedOut();
}
