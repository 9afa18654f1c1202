/*
 * Display states for a suggestion list: empty, loading, or a list of SuggestionItem entries.
 */
package com.ellalia.weatherback.onboarding;

import com.ellalia.weatherback.onboarding.domain.SuggestionItem;

import java.util.List;

public interface WeatherPagesView {

  void showEmptyState();

  void showWeatherList(List<SuggestionItem> weatherViewModels);

  void setLoading(boolean loading);

}
