/*
 * Callbacks the presenter uses to drive the location editor: the suggestion list, the
 * auto-location checkbox, the loading state and the location text.
 */
package com.ellalia.weatherback.settings;

import com.ellalia.weatherback.onboarding.domain.SuggestionItem;

import java.util.List;

public interface LocationSettingContract {

    void showWeatherList(List<SuggestionItem> list);
    void setAutoLocationChecked(boolean checked);
    void showLocationFallback(String fallback, boolean isAutoLocation);
    void showLocationName(String name);
    void setLocationText(String locationName);
    void setLoading(boolean showLoading);
    void clearSuggestions();
}
