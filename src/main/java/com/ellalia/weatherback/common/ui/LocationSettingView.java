/*
 * A dialog where the user picks the automatic location or searches a city by hand. The factory
 * puts into the arguments whether the automatic-location checkbox shows, whether it is checked,
 * the place name and an optional error. initViews reads these into the views, and the checkbox and
 * Done button post their state on the event bus. The LocationSettingContract and WeatherPagesView
 * methods update the checkbox and hand search results and place names to ManualLocationView.
 */
package com.ellalia.weatherback.common.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.base.BaseDialogFragment;
import com.ellalia.weatherback.onboarding.WeatherPagesView;
import com.ellalia.weatherback.onboarding.domain.SuggestionItem;
import com.ellalia.weatherback.settings.LocationSettingContract;
import com.ellalia.weatherback.settings.ui.events.BooleanSettingEvent;
import com.ellalia.weatherback.util.EventBusHelper;

import java.util.List;

/**
 * The place chooser of settings and onboarding: the automatic location switch and the manual city
 * search (ManualLocationView). The switch posts BooleanSettingEvent; Done posts ToggleEvent with it.
 */
public class LocationSettingView extends BaseDialogFragment implements LocationSettingContract, WeatherPagesView {

    /**
     * Both fields are set in initViews; the interface methods assume the view has been created.
     */
    private CheckBox autoLocation;
    private ManualLocationView manualLocation;

    /** Builds the dialog for the ways a place can be chosen. */
    public static class LocationSettingFactory {

        /** The automatic location is on; the place name shows. */
        public static LocationSettingView newAutoDialog(String locationName) {
            // Checkbox shown and checked.
            return create(true, true, locationName, null);
        }

        /** A city picked by hand; the place name shows. */
        public static LocationSettingView newManualDialog(String query, String locationName) {
            // Checkbox shown but unchecked, with the chosen place's name.
            return create(true, false, locationName, null);
        }

        /** Only the city search, with a message why (e.g. no location permission). */
        public static LocationSettingView newManualOnlyDialog(String query, String message) {
            // Checkbox hidden and the name empty; the message shows as an error in the search
            // view.
            return create(false, false, "", message);
        }

        /**
         * A null error leaves the search view without an error.
         */
        private static LocationSettingView create(boolean showAuto, boolean auto, String name, String error) {
            Bundle args = new Bundle();
            args.putBoolean("show_auto", showAuto);
            args.putBoolean("auto", auto);
            args.putString("name", name);
            args.putString("error", error);
            LocationSettingView view = new LocationSettingView();
            view.setArguments(args);
            return view;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_location_setting;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        Bundle args = requireArguments();
        autoLocation = view.findViewById(R.id.checkbox_location_auto);
        manualLocation = view.findViewById(R.id.manual_location);
        autoLocation.setVisibility(args.getBoolean("show_auto") ? View.VISIBLE : View.GONE);
        autoLocation.setChecked(args.getBoolean("auto"));
        // Posts the state after the click has already toggled the box, so true means automatic
        // location was just turned on.
        autoLocation.setOnClickListener(v -> EventBusHelper.postEvent(new BooleanSettingEvent(autoLocation.isChecked())));
        manualLocation.setLocationText(args.getString("name"));
        if (args.getString("error") != null) {
            manualLocation.showError(args.getString("error"));
        }
        // Done posts the checkbox state; the dialog does not dismiss itself here.
        view.findViewById(R.id.btn_location_done).setOnClickListener(
                v -> EventBusHelper.postEvent(new ToggleEvent(autoLocation.isChecked())));
    }

    @Override
    public void showWeatherList(List<SuggestionItem> list) {
        manualLocation.showSuggestions(list);
    }

    @Override
    public void setAutoLocationChecked(boolean checked) {
        autoLocation.setChecked(checked);
    }

    @Override
    public void showLocationFallback(String fallback, boolean isAutoLocation) {
        // Sets the checkbox and the shown place together, so they stay in step.
        autoLocation.setChecked(isAutoLocation);
        manualLocation.showLocation(fallback);
    }

    @Override
    public void showLocationName(String name) {
        manualLocation.showLocation(name);
    }

    @Override
    public void setLocationText(String locationName) {
        manualLocation.setLocationText(locationName);
    }

    @Override
    public void setLoading(boolean showLoading) {
        manualLocation.setLoading(showLoading);
    }

    @Override
    public void clearSuggestions() {
        manualLocation.clearSuggestions();
    }

    @Override
    public void showEmptyState() {
        manualLocation.clearSuggestions();
    }
}
