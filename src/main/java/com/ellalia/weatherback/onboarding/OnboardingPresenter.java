/*
 * Runs the onboarding flow. On start it disables the next step, then either begins an automatic
 * location fetch or asks the view for permission, saves the system wallpaper and reads any pending
 * dynamic link. A place can come from the automatic fetch or from a chosen search suggestion.
 * Either way it is saved to the location cache and a weather update starts. The next step is
 * re-enabled by the update-finished event or by a 4 second fallback. A 15 second timeout, or a
 * failed location state, shows a manual-only location dialog instead, and an invitation link
 * credits its sender 20 points in the Firebase database.
 */
package com.ellalia.weatherback.onboarding;

import android.net.Uri;
import android.os.Handler;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.base.BasePresenter;
import com.ellalia.weatherback.common.ui.LocationSettingView;
import com.ellalia.weatherback.common.ui.SearchQueryEvent;
import com.ellalia.weatherback.common.ui.SelectLocationEvent;
import com.ellalia.weatherback.event.executor.AppExecutors;
import com.ellalia.weatherback.util.AppContext;
import com.ellalia.weatherback.util.AppUtils;
import com.ellalia.weatherback.util.NetworkUtils;
import com.ellalia.weatherback.util.PrefsUtils;
import com.ellalia.weatherback.data.remote.LocalStateTracker;
import com.ellalia.weatherback.data.remote.RemoteStateTracker;
import com.ellalia.weatherback.domain.AutoLocationProvider;
import com.ellalia.weatherback.domain.DataManagementService;
import com.ellalia.weatherback.domain.EffectsRepositoryImpl;
import com.ellalia.weatherback.domain.LocationSource;
import com.ellalia.weatherback.domain.WeatherRepository;
import com.ellalia.weatherback.domain.model.WbWeather;
import com.ellalia.weatherback.onboarding.domain.SuggestionItem;
import com.ellalia.weatherback.onboarding.domain.WeatherViewModel;
import com.ellalia.weatherback.location.Place;
import com.ellalia.weatherback.location.convert.LocationMapper;
import com.ellalia.weatherback.location.storage.LocationRepository;
import com.ellalia.weatherback.location.suggestions.CitySuggestion;
import com.ellalia.weatherback.location.suggestions.SuggestionsFetcher;
import com.ellalia.weatherback.settings.domain.WeatherPrefs;
import com.ellalia.weatherback.wallpaper.WallpaperBitmaps;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.appinvite.FirebaseAppInvite;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import timber.log.Timber;

public class OnboardingPresenter extends BasePresenter<OnboardView>
        implements SuggestionsFetcher.SuggestionsListener,
        LocationSource.LocationStateListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Assigned only in startLocationFetch and cleared in onDestroy.
     */
    private LocationSource locationManager;

    /**
     * Receives every chosen place, and updateWeatherView reads it back; it is nulled in onDestroy,
     * so nothing that reads it may run after that.
     */
    private LocationRepository locationCache = LocationRepository.getInstance();

    /**
     * Replaced with a new fetcher on every manual search that has a network connection.
     */
    private SuggestionsFetcher locationSearcher;

    //handler
    private final Handler handler = new Handler();

    //timeout task
    private Runnable locationTimeoutTask;
    /**
     * Pending fallback that enables the next step 4000 ms after a place is saved;
     * finishWeatherLoad removes it when the weather update ends first.
     */
    private Runnable fetchDelayTask;

    //Firebase Domain
    private DatabaseReference database = FirebaseDatabase.getInstance().getReference();
    /**
     * Used only to check whether a user is signed in when an invitation arrives.
     */
    private FirebaseAuth auth = FirebaseAuth.getInstance();


    /**
     * The null check matters because this runs from a delayed task, when the view may already be
     * detached.
     */
    private void openMainScreen() {
        if (getView() != null) {
            getView().setNextEnabled(true);
            getView().resetFirstScreen();
        }
    }

    /**
     * Hands openMainScreen to the main executor, so the view is touched there whichever thread
     * fired the delay.
     */
    private void scheduleOpenMainScreen() {
        AppExecutors.getMainExecutor().execute(this::openMainScreen);
    }

    /**
     * Null data means the launch carried no dynamic link. Otherwise only links that carry an
     * invitation go on to mark a signed-out user and to read the invitation record.
     */
    private void handleDeepLink(PendingDynamicLinkData data) {
        if (data == null) {
            Timber.tag("OnBoardPresenter");
            Timber.d("getInvitation: no data");
            return;
        }
        // Get the deep link
        Uri deepLink = data.getLink();
        Timber.tag("OnBoardPresenter");
        Timber.d("deepLink = %s", deepLink);
        FirebaseAppInvite invitation = FirebaseAppInvite.getInvitation(data);
        if(invitation != null) {
            final String invitationId = invitation.getInvitationId();

            Timber.tag("OnBoardPresenter");
            Timber.d("invite id %s", invitationId);

            // not signed in yet: remember that the user arrived from an invite
            if (auth.getCurrentUser() == null) {
                // Builds the tracker on the view's preferences and editor, so the view must be
                // attached at this point.
                new LocalStateTracker(PrefsUtils.getPreferences(getView().getContext()),
                        PrefsUtils.getEditor(getView().getContext()),
                        EffectsRepositoryImpl.getInstance())
                        .setWaitFromInvite(true);
            }

            // Runs whether or not a user is signed in; only the local flag depends on sign-in.
            listenForInvitation(invitationId);
        }
    }

    /**
     * Removing fetchDelayTask first keeps the 4 second fallback from reopening the first screen
     * after the update has already done so.
     */
    private void finishWeatherLoad() {
        if (handler != null) handler.removeCallbacks(fetchDelayTask);
        if (getView() != null) {
            getView().setNextEnabled(true);
            getView().resetFirstScreen();
            getView().onPresenterAttached();
        }
    }

    /**
     * Fired by the handler 15 seconds after startLocationFetch unless a place or a failure state
     * removed it first.
     */
    private void onLocationTimeout() {
        if (getView() != null) {
            showError(getView().getString(R.string.location_failed_fetch));
        }
    }

    /**
     * The timeout is cancelled first so a late timeout cannot open the manual dialog over a found
     * place. The place is saved before the update starts. If the update ends at 2 s,
     * finishWeatherLoad cancels the fallback; otherwise openMainScreen runs at 4 s.
     */
    private void onLocationFetched(Place place) {
        handler.removeCallbacks(locationTimeoutTask);
        locationCache.saveLocation(place);
        fetchDelayTask = this::scheduleOpenMainScreen;
        handler.postDelayed(fetchDelayTask, 4000);
        DataManagementService.startAllWeatherUpdate(getView().getContext(), null);
    }

    /**
     * Removing the old timeout before arming a new 15 000 ms one leaves a single timeout when this
     * runs twice, as from onStart and then from a permission result. The presenter is passed as
     * listener, so failures reach onStateChanged.
     */
    private void startLocationFetch() {
        locationManager = AutoLocationProvider.getInstance();
        handler.removeCallbacks(locationTimeoutTask);
        locationTimeoutTask = this::onLocationTimeout;
        handler.postDelayed(locationTimeoutTask, 15 * 1000);
        locationManager.startLocationUpdates(getView().getContext(), this);
    }

    /**
     * Reads invitation/<id> once. For example, {SenderID: "s", accepted: false} credits s with 20
     * points and sets accepted to true. Once accepted is true, a later read returns before any
     * credit, and a record without SenderID gives no points.
     */
    private void listenForInvitation(final String invitationId) {
        database.child("invitation").child(invitationId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // An invitation already accepted has credited its sender.
                if (Boolean.TRUE.equals(dataSnapshot.child("accepted").getValue())) return;
                for (DataSnapshot child:
                        dataSnapshot.getChildren()) {
                    if(child.getKey().equals("SenderID")) {
                        final String senderID = (String) child.getValue();
                        new RemoteStateTracker(senderID).addPoints(20L, null);
                        dataSnapshot.getRef().child("accepted").setValue(true);
                    }
                    if(child.getKey().equals("accepted")) {
                        child.getRef().setValue(Boolean.TRUE);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Package-private, so only code in the onboarding package can create it.
     */
    OnboardingPresenter() {
    }

    /**
     * Dropping every pending callback and message first keeps the timeout and the fallback from
     * firing on a destroyed presenter.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (locationManager != null) {
            locationManager = null;
        }
        locationSearcher = null;
        locationCache = null;
    }

    /**
     * Has no null check of its own, so callers must make sure the view is attached.
     */
    private void showError(String message) {
        getView().showLocationFragment(LocationSettingView.LocationSettingFactory.newManualOnlyDialog("",message));
    }

    /**
     * Both failure states cancel the timeout and show the same fetch-failed dialog; any other
     * state is only logged.
     */
    @Override
    public void onStateChanged(String state) {
        Timber.d("Location process state changed: %s", state);
        switch (state) {
            case "STATE_LOCATION_FETCH_FAILED":
                handler.removeCallbacks(locationTimeoutTask);
                if (getView() != null) {
                    showError(getView().getString(R.string.location_failed_fetch));
                }
                break;
            case "STATE_REVERSE_GEOCODING_FAILED":
                handler.removeCallbacks(locationTimeoutTask);
                if (getView() != null) {
                    showError(getView().getString(R.string.location_failed_fetch));
                }

        }
    }

    /**
     * The place goes through the shared save-and-update path, then the automatic location
     * preference is turned on.
     */
    @Subscribe
    public void onAutoLocationFetchFinish(LocationSource.LocationResult result) {
        onLocationFetched(result.getPlace());
        WeatherPrefs.setUseAutoLocation(true);
    }

    /**
     * Hides the dialog and sends the mapped place down the same path as an automatic fetch, which
     * also cancels the pending timeout.
     */
    @Subscribe
    public void onCitySuggestionClick(SelectLocationEvent event) {
        getView().hideLocationFragment();
        onLocationFetched(LocationMapper.toLocation(event.getValue().getLocation()));
    }

    /**
     * Offline, only a message is shown and no fetcher is created. Online, the location fragment
     * shows loading and an empty state until onSuggestionsFetched fills it.
     */
    @Subscribe
    public void onManualSearchClick(SearchQueryEvent event) {
        String query = event.getValue();
        getView().registerEventBus();

        if (NetworkUtils.isConnected(getView().getContext())) {
            WeatherPagesView locationView = getView().getLocationFragment();
            locationView.setLoading(true);
            locationView.showEmptyState();
            locationSearcher = SuggestionsFetcher.Factory.create();
            locationSearcher.fetchSuggestions(getView().getContext(), query, this);
        } else {
            getView().showMessage(getView().getString(R.string.enable_internet_connection));
        }
    }

    /**
     * Next stays disabled until a place has been saved. Without permission the view asks for it,
     * and onLocationPermissionResult continues the flow. The link listener is tied to the view's
     * fragment host.
     */
    @Override
    public void onStart() {
        getView().setNextEnabled(false);
        if (getView().hasLocationPermission()) {
            startLocationFetch();
        } else {
            getView().onLocationGranted();
        }

        WallpaperBitmaps.saveSystemWallpaper(AppContext.getContext());

        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getView().getLaunchIntent())
                .addOnSuccessListener(getView().getFragmentHost(), this::handleDeepLink);
    }

    /**
     * Clears the loading state and lists each suggestion under its "name, region" label.
     */
    @Override
    public void onSuggestionsFetched(List<CitySuggestion> results) {
        Timber.d("Suggestions fetched, proceeding to displaying them");
        getView().getLocationFragment().setLoading(false);
        getView().getLocationFragment().showWeatherList(SuggestionItem.createList(results));
    }

    /**
     * The event may arrive off the main thread, so finishWeatherLoad is posted to the main
     * executor.
     */
    @Subscribe
    public void onWeatherRequestFinished(DataManagementService.UpdateEvent event) {
        AppExecutors.getMainExecutor().execute(this::finishWeatherLoad);
    }

    @Override
    protected boolean isLifecycleAware() {
        return true;
    }

    /**
     * Called by the view after the permission request; a denial goes straight to the manual-only
     * dialog with the permission message.
     */
    public void onLocationPermissionResult(boolean granted) {
        Timber.d("Location request finish, permission given: %s", granted);
        if (granted) {
            startLocationFetch();
        } else {
            showError(getView().getString(R.string.location_failed_permission));
        }
    }

    /**
     * With no saved place it shows an unknown-location label, and with a place but no closest
     * weather it shows only the place name. Otherwise a label of 293.15 exceeds 200 and goes
     * through kelvinToCelsius. A label of 21.6 is kept as Celsius, and after the optional
     * Fahrenheit step Math.round prints it as "22°".
     */
    public void updateWeatherView() {
        WeatherViewModel model;
        Place place = locationCache.getLocation();
        if (place == null) {
            model = WeatherViewModel.withoutWeather(getView().getContext(), getView().getString(R.string.location_unknown));
        } else {
            WbWeather weather = WeatherRepository.getInstance().findClosestWeather(WeatherPrefs.getCurrentWeatherProvider(), place);
            if (weather == null) {
                model = WeatherViewModel.withoutWeather(getView().getContext(), place.getDisplayName());
            } else {
                boolean isCelsius = WeatherPrefs.isCelsius();
                float temperature = weather.getTempCelsiusLabel();
                // values this high are in Kelvin
                if (temperature > 200) {
                    temperature = AppUtils.kelvinToCelsius(temperature);
                }

                if (!isCelsius) {
                    temperature = AppUtils.celsiusToFahrenheit(temperature);
                }

                model = WeatherViewModel.fromWeather(weather, getView().getString(R.string.last_update_just_now),
                        String.format("%s°", Math.round(temperature)));
            }
        }
        getView().showWeather(model);
    }

    /**
     * Marks setup complete before opening home; if pro is unlocked, all effects are unlocked as
     * well.
     */
    public void completeOnboarding() {
        WeatherPrefs.setInitialComplete(true);
        if (AppUtils.isProUnlocked(getView().getContext())) {
            EffectsRepositoryImpl.getInstance().unlockAllEffects();
        }
        getView().openHome();
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
