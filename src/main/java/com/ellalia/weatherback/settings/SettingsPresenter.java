/*
 * Drives the settings screen. onStart collects the stored preferences, the saved place and the
 * login state into an InitialState for the view. Bus subscribers then react to taps by writing
 * WeatherPrefs, updating the LocationRepository and asking the view to open or close fragments.
 * Location editing runs as a loop: a search query starts a SuggestionsFetcher that calls back
 * onSuggestionsFetched, and picking a suggestion saves that place and turns auto location off.
 * Auto-location fixes arrive as LocationResult events and are applied only while the auto-location
 * pref is on.
 */
package com.ellalia.weatherback.settings;

import android.content.Context;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.base.BasePresenter;
import com.ellalia.weatherback.common.ui.DialogMessageView;
import com.ellalia.weatherback.common.ui.LocationSettingView;
import com.ellalia.weatherback.common.ui.SearchQueryEvent;
import com.ellalia.weatherback.common.ui.SelectLocationEvent;
import com.ellalia.weatherback.common.ui.ToggleEvent;
import com.ellalia.weatherback.util.AppContext;
import com.ellalia.weatherback.util.AppUtils;
import com.ellalia.weatherback.util.IntentNavigator;
import com.ellalia.weatherback.util.NetworkUtils;
import com.ellalia.weatherback.data.remote.AuthManager;
import com.ellalia.weatherback.domain.AutoLocationProvider;
import com.ellalia.weatherback.domain.DataManagementService;
import com.ellalia.weatherback.domain.HelpInfoProvider;
import com.ellalia.weatherback.domain.LocationSource;
import com.ellalia.weatherback.location.Place;
import com.ellalia.weatherback.location.convert.LocationMapper;
import com.ellalia.weatherback.location.suggestions.CitySuggestion;
import com.ellalia.weatherback.location.suggestions.SuggestionsFetcher;
import com.ellalia.weatherback.location.suggestions.SuggestionsFetcher.SuggestionsListener;
import com.ellalia.weatherback.location.storage.LocationRepository;
import com.ellalia.weatherback.onboarding.domain.SuggestionItem;
import com.ellalia.weatherback.settings.domain.HelpViewModel;
import com.ellalia.weatherback.settings.domain.WeatherPrefs;
import com.ellalia.weatherback.settings.ui.SettingsView;
import com.ellalia.weatherback.settings.ui.custom.ListSettingOptionViewModel;
import com.ellalia.weatherback.settings.ui.events.BooleanSettingEvent;
import com.ellalia.weatherback.settings.ui.events.NamedSettingEvent;
import com.ellalia.weatherback.settings.ui.events.ResetSettingsEvent;
import com.ellalia.weatherback.settings.ui.events.StringPairSettingEvent;
import com.ellalia.weatherback.settings.ui.events.StringSettingEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import timber.log.Timber;

public class SettingsPresenter extends BasePresenter<SettingsContract>
        implements SuggestionsListener {

    /**
     * Fixed at construction; supplies the items for the help screen.
     */
    private final HelpInfoProvider helpInfoProvider;
    /**
     * Repository singleton shared by the location handlers; detach sets it to null.
     */
    private LocationRepository locationCache;
    /**
     * Obtained lazily the first time auto location is switched on, then reused for later toggles.
     */
    private AutoLocationProvider locationUpdater;

    SettingsPresenter() {
        helpInfoProvider = HelpInfoProvider.getInstance();
        locationCache = LocationRepository.getInstance();
    }

    @Override
    public void detach() {
        // Only the repository reference is dropped; helpInfoProvider and locationUpdater stay set.
        locationCache = null;
    }

    @Override
    protected boolean isLifecycleAware() {
        return true;
    }

    @Override
    public void onStart() {
        // Reads the repository singleton directly rather than locationCache, so it does not depend
        // on that field. With no saved place, the location_unknown string becomes the location
        // name.
        Place location = LocationRepository.getInstance().getLocation();
        String locationName = location != null
                ? location.getDisplayName()
                : getView().getString(R.string.location_unknown);
        String weatherProvider = WeatherPrefs.getCurrentWeatherProvider();
        String tempUnit = WeatherPrefs.getTempDisplayUnit();
        boolean useCellular = WeatherPrefs.isUseCellular();
        boolean notify = WeatherPrefs.isWeatherNotificationEnabled();
        boolean loggedIn = AuthManager.getInstance().isLoggedIn();

        SettingsView.InitialState initialState = new SettingsView.InitialState(locationName,
                weatherProvider, tempUnit, useCellular, notify, loggedIn);
        getView().showSettings(initialState);
    }

    //EVENT LISTENERS
    @Subscribe
    public void onListSettingOptionClick(StringPairSettingEvent event) {
        // The list closes first whatever the category, so an unknown category still dismisses it
        // and changes nothing else.
        getView().hideListSetting();
        Timber.d("Category tag: %s", event.getValue());
        Timber.d("Option selected:%s", event.getSecondaryValue());

        String category = event.getValue();
        String selected = event.getSecondaryValue();
        // The cases use the same keys that onSettingClick passes as categoryTag. The chosen label
        // is stored as the pref value and also shown as that row's summary.
        switch (category) {
            case "weather_provider":
                WeatherPrefs.setCurrentWeatherProvider(selected);
                getView().getSettingsView().setSettingSummary(category, selected);
                break;
            case "temperature_units":
                WeatherPrefs.setTempDisplayUnit(selected);
                getView().getSettingsView().setSettingSummary(category, selected);
                break;
        }
    }

    @Subscribe
    public void onAutoLocationCheckboxClick(BooleanSettingEvent event) {
        // Unchecking shows the saved place, or the unknown text, and turns auto location off.
        // Checking clears suggestions, turns the pref on and starts a fetch.
        boolean isChecked = event.getValue();
        Timber.d("Auto location selected:%s", isChecked);
        LocationSettingContract view = getView().getLocationSettingView();
        Place currentLocation = locationCache.getLocation();
        String fallback = getView().getString(R.string.location_unknown);
        if (!isChecked) {
            String name =  currentLocation != null
                    ? currentLocation.getDisplayName()
                    : fallback;
            view.showLocationName(name);
            WeatherPrefs.setUseAutoLocation(false);
        } else {
            view.clearSuggestions();
            WeatherPrefs.setUseAutoLocation(true);
            // Both branches start a fetch and differ only in what the editor shows while waiting:
            // the fallback text when nothing is saved, otherwise just the checked box.
            if(currentLocation == null) {
                view.showLocationFallback(fallback, true);
                Context context = getView().getHostContext();
                if (locationUpdater == null)
                    locationUpdater = AutoLocationProvider.getInstance();
                locationUpdater.fetchLocation(context);
            } else {
                view.setAutoLocationChecked(true);
                Context context = getView().getHostContext();
                if (locationUpdater == null)
                    locationUpdater = AutoLocationProvider.getInstance();
                locationUpdater.fetchLocation(context);
            }
        }
    }

    @Subscribe
    public void onAutoLocationFetch(LocationSource.LocationResult result) {
        Timber.d("Auto location fetched.");
        // A fix that arrives after auto location was turned off keeps the chosen place.
        if (!WeatherPrefs.isUseAutoLocation()) return;
        // A fix with a place updates the editor text and replaces the saved place. A null place
        // leaves the saved place untouched and shows a failure message.
        Place place =  result.getPlace();
        if(place != null) {
            getView().getLocationSettingView().setLocationText(place.getDisplayName());
            locationCache.saveLocation(place);
        } else {
            getView().showMessage(getView().getString(R.string.location_failed_fetch));
        }
    }

    @Subscribe
    public void onSettingClick(StringSettingEvent event) {
        // Keys not listed here are ignored.
        String key = event.getSettingValue();
        switch (key) {
            case "location":
                handleLocationSetting();
                break;
            case "weather_provider":
                // The key itself is forwarded as the list's category tag, and it comes back in
                // onListSettingOptionClick.
                getView().showWeatherProviderOptions
                        (buildWeatherProviderOptions(), key);
                break;
            case "temperature_units":
                getView().showTemperatureOptions(buildTemperatureOptions(), key);
                break;
            case "cellular_data":
                toggleCellularData();
                break;
            case "notifications":
                toggleWeatherNotification();
                break;
        }
    }

    @Subscribe
    public void onSearchForSuggestionsClick(SearchQueryEvent event) {
        // The keyboard is hidden on every search tap, even when nothing is fetched.
        getView().hideKeyboard();
        if(NetworkUtils.isConnected(getView().getHostContext())) {
            // An empty query does nothing: there is no loading indicator and no fetch.
            if(!event.getValue().isEmpty()) {
                getView().getLocationSettingView().setLoading(true);
                // This presenter is the listener, so onSuggestionsFetched receives the results and
                // turns the loading indicator off.
                SuggestionsFetcher.Factory.create()
                        .fetchSuggestions(getView().getHostContext(), event.getValue(), this);
            }
        } else {
            getView().showMessage(getView().getString(R.string.enable_internet_connection));
        }
    }

    @Subscribe
    public void onCloseDialogClick(ToggleEvent event) {
        // The toggle's value is stored as the auto-location pref when the dialog closes. The row
        // summary is then refreshed from the saved place, showing the unknown text if none is
        // saved.
        WeatherPrefs.setUseAutoLocation(event.getValue());
        Place location = locationCache.getLocation();
        String locationName = location == null
                ? getView().getString(R.string.location_unknown)
                : location.getDisplayName();
        getView().getSettingsView().setSettingSummary("location", locationName);
        getView().hideLocationSetting();
    }

    @Subscribe
    public void onCitySuggestionClick(SelectLocationEvent event) {
        Place location = LocationMapper.toLocation(event.getValue().getLocation());
        locationCache.saveLocation(location);

        // Turning auto location off here makes onAutoLocationFetch ignore any fix still on its
        // way, so the picked city is kept.
        WeatherPrefs.setUseAutoLocation(false);

        getView().hideLocationSetting();
        getView().getSettingsView().setSettingSummary("location", location.getDisplayName());
    }

    @Subscribe
    public void onSocialMediaClick(NamedSettingEvent event) {
        // Names not listed are ignored; each case opens an outside destination using the
        // activity's Context.
        switch (event.getName()){
            case "rate_us":
                IntentNavigator.openUrl(getView().getHostContext(),
                        "https://play.google.com/store/apps/details?id=com.example.weatherapp");
                break;
            case "mail":
                IntentNavigator.openOtherAppsPage(getView().getHostContext());
                break;
            case "facebook":
                IntentNavigator.openFacebookPage(getView().getHostContext());
                break;
            case "twitter":
                IntentNavigator.openTwitterPage(getView().getHostContext());
                break;
            case "google_plus":
                IntentNavigator.openGooglePlusPage(getView().getHostContext());
                break;
        }
    }

    @Subscribe
    public void onLogoutClick(SettingsView.LogoutEvent event) {
        // Any exception from signOut is only logged, and the view is then left without the
        // logged-out state or message.
        try {
            AuthManager.getInstance().signOut();
            getView().getSettingsView().showLoggedOut();
            getView().showMessage(getView().getString(R.string.logged_out));
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Subscribe
    public void onHelpClick(ResetSettingsEvent event) {
        // Triggered by ResetSettingsEvent; the provider's help items are converted to view models
        // and shown.
        getView().showHelp(HelpViewModel.fromDomainList(helpInfoProvider.getHelpItems()));
    }
    //EVENT LISTENERS

    //HELPERS
    private void handleLocationSetting() {
        // A city-type place opens the auto dialog with its name. Any other place opens the manual
        // dialog with an empty first argument and its name. No saved place opens the manual dialog
        // with the unknown text.
        Place location = locationCache.getLocation();
        if (location != null) {
            if (location.isCityType()) {
                String city = location.getDisplayName();
                getView().showLocationSetting
                        (LocationSettingView.LocationSettingFactory.newAutoDialog(city));
            } else {
                String city = location.getDisplayName();
                getView().showLocationSetting
                        (LocationSettingView.LocationSettingFactory.newManualDialog("", city));
            }
        } else {
            String unknown = getView().getString(R.string.location_unknown);
            getView().showLocationSetting
                    (LocationSettingView.LocationSettingFactory.newManualDialog("", unknown));

        }
    }

    private void toggleCellularData() {
        // Turning cellular data on needs confirmation; turning it off happens at once.
        if (!WeatherPrefs.isUseCellular()) {
            String warningTitle = getView().getString(R.string.warning);
            String warningMsg = getView().getString(R.string.cellular_usage_warning);
            // The pref is written only in onOk; onCancel just unchecks the box and leaves the pref
            // off.
            getView().showDialogMessage(warningTitle, warningMsg, new DialogMessageView.Callback() {
                @Override
                public void onCancel() {
                    getView().getSettingsView().setCellularDataChecked(false);
                }

                @Override
                public void onOk() {
                    final String key = "cellular_data";
                    String newSummary = getView()
                            .getString(R.string.pref_checkbox_data_usage_summary_on);
                    WeatherPrefs.setUseCellular(true);
                    getView().getSettingsView().setSettingSummary(key, newSummary);
                    getView().getSettingsView().setCellularDataChecked(true);
                }
            });
        } else {
            // On the off path the pref, the summary and the checkbox are updated together.
            final String key = "cellular_data";
            String newSummary = getView().getString(R.string.pref_checkbox_data_usage_summary_off);
            WeatherPrefs.setUseCellular(false);
            getView().getSettingsView().setSettingSummary(key, newSummary);
            getView().getSettingsView().setCellularDataChecked(false);
        }
    }

    private void toggleWeatherNotification() {
        // The new state is the inverse of the stored one, so a stored true gives false. The view
        // is updated before the pref is saved, and the notification service is started in either
        // case.
        boolean isChecked = !WeatherPrefs.isWeatherNotificationEnabled();
        Timber.d("Weather notification checkbox enabled now:%s", isChecked);
        getView().getSettingsView().setWeatherNotificationChecked(isChecked);
        WeatherPrefs.setWeatherNotificationEnabled(isChecked);
        DataManagementService.startShowNotification(getView().getHostContext());
    }

    /**
     * Serves both as the SuggestionsFetcher callback and as a bus subscriber.
     */
    @Override
    @Subscribe
    public void onSuggestionsFetched(final List<CitySuggestion> cities) {
        // Runs when results arrive; if the dialog was closed in the meantime this reference is
        // null and the results are dropped.
        final LocationSettingContract settings = getView().getLocationSettingView();
        if (settings == null) return;
        settings.setLoading(false);
        settings.showWeatherList(SuggestionItem.createList(cities));
    }

    /**
     * Called from SettingsController.onPause; it starts DataManagementService's reschedule service
     * with the activity's Context.
     */
    public void stopDataService() {
        DataManagementService.startRescheduleService(getView().getHostContext());
    }

    /**
     * Exactly one of the two options is selected. With Celsius stored the list is Celsius selected
     * then Fahrenheit unselected, otherwise the reverse. Labels come from AppContext rather than
     * the view.
     */
    private ArrayList<ListSettingOptionViewModel> buildTemperatureOptions() {
        final String celsius = AppContext.getString(R.string.celsius);
        final String fahrenheit = AppContext.getString(R.string.fahrenheit);
        boolean isCelsius = WeatherPrefs.isCelsius();
        final ListSettingOptionViewModel celsiusModel =
                new ListSettingOptionViewModel(celsius, isCelsius);
        final ListSettingOptionViewModel fahrenheitModel =
                new ListSettingOptionViewModel(fahrenheit, !isCelsius);

        final ArrayList<ListSettingOptionViewModel> options = new ArrayList<>();
        options.add(celsiusModel);
        options.add(fahrenheitModel);
        return options;
    }

    private ArrayList<ListSettingOptionViewModel> buildWeatherProviderOptions() {
        final String forecastIo = getView().getString(R.string.forecast_io);
        final String openWeatherMap = getView().getString(R.string.open_weather_map);
        final String worldWeatherOnline = getView().getString(R.string.world_weather_online);
        // An option is marked selected when the stored provider string equals its label, so a
        // stored value that matches no label leaves none selected.
        String currentProvider = WeatherPrefs.getCurrentWeatherProvider();

        final ListSettingOptionViewModel forecastIoModel = new ListSettingOptionViewModel(forecastIo,
                currentProvider.equals(forecastIo));

        final ListSettingOptionViewModel openWeatherMapModel = new ListSettingOptionViewModel(openWeatherMap,
                        currentProvider.equals(openWeatherMap));

        final ListSettingOptionViewModel worldWeatherOnlineModel = new ListSettingOptionViewModel(
                worldWeatherOnline, currentProvider.equals(worldWeatherOnline));

        final ArrayList<ListSettingOptionViewModel> options = new ArrayList<>();

        // The first option is included only while AppUtils.isBeforeCutoffDate returns true, giving
        // three options then and two otherwise.
        if (AppUtils.isBeforeCutoffDate()) {
            options.add(forecastIoModel);
        }

        options.add(openWeatherMapModel);
        options.add(worldWeatherOnlineModel);
        return options;
    }
    //HELPERS
}
