/*
 * Drives the home screen: it builds the weather summary and the effect-category panels from stored
 * preferences and repositories, answers event-bus clicks by writing preferences and re-rendering
 * the preview, and keeps a five-second refresh loop running on a Handler. onStart branches on
 * first run: new users go to onboarding and have invitation deep links checked, while returning
 * users get pro-unlock restoration, sales-notification scheduling and a capped number of billing
 * purchase checks. Each effect panel comes from a show method picked by onEffectCategoryIconClick,
 * which reads a selection index and an effect list before handing a view to the home view.
 * Purchases arrive through BillingManager callbacks and end in unlocking every effect.
 */
package com.ellalia.weatherback.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.base.BasePresenter;
import com.ellalia.weatherback.billing.BillingManager;
import com.ellalia.weatherback.billing.BillingMessages;
import com.ellalia.weatherback.event.executor.AppExecutors;
import com.ellalia.weatherback.home.domain.WbEffectViewModel;
import com.ellalia.weatherback.home.ui.HomeEffectsView;
import com.ellalia.weatherback.home.ui.effects.CloudEffectView;
import com.ellalia.weatherback.home.ui.effects.ColdEffectView;
import com.ellalia.weatherback.home.ui.effects.FogEffectView;
import com.ellalia.weatherback.home.ui.effects.GeneralView;
import com.ellalia.weatherback.home.ui.effects.LightRainEffectView;
import com.ellalia.weatherback.home.ui.effects.ModerateRainEffectView;
import com.ellalia.weatherback.home.ui.effects.StarsEffectView;
import com.ellalia.weatherback.home.ui.effects.SunEffectsView;
import com.ellalia.weatherback.home.ui.effects.SunsetEffectView;
import com.ellalia.weatherback.home.ui.effects.ThunderEffectView;
import com.ellalia.weatherback.home.ui.events.BooleanEvent;
import com.ellalia.weatherback.home.ui.events.CloudIntensityEvent;
import com.ellalia.weatherback.home.ui.events.DarkOpacityEvent;
import com.ellalia.weatherback.home.ui.events.EffectModelEvent;
import com.ellalia.weatherback.home.ui.events.GlobalIntensityEvent;
import com.ellalia.weatherback.home.ui.events.LockedEffectClickEvent;
import com.ellalia.weatherback.home.ui.events.OpenUnlockScreenEvent;
import com.ellalia.weatherback.home.ui.events.PickSystemWallpaperEvent;
import com.ellalia.weatherback.home.ui.events.PreviewClickEvent;
import com.ellalia.weatherback.home.ui.events.ScaleAdjustEvent;
import com.ellalia.weatherback.home.ui.events.SettingsIconClickEvent;
import com.ellalia.weatherback.home.ui.events.ShuffleEffectsClickEvent;
import com.ellalia.weatherback.home.ui.events.StarsOpacityEvent;
import com.ellalia.weatherback.home.ui.events.StringEvent;
import com.ellalia.weatherback.home.ui.events.ValueHolder;
import com.ellalia.weatherback.home.ui.events.WallpaperMenuClickEvent;
import com.ellalia.weatherback.home.ui.events.WeatherRefreshClickEvent;
import com.ellalia.weatherback.home.ui.events.WipeRainCheckboxEvent;
import com.ellalia.weatherback.home.ui.events.WipeUnlockClickEvent;
import com.ellalia.weatherback.data.remote.LocalStateTracker;
import com.ellalia.weatherback.data.remote.RemoteStateTracker;
import com.ellalia.weatherback.domain.DataManagementService;
import com.ellalia.weatherback.domain.EffectsRepositoryImpl;
import com.ellalia.weatherback.domain.WeatherRepository;
import com.ellalia.weatherback.domain.model.WbWeather;
import com.ellalia.weatherback.remoteconfig.RemoteConfigManager;
import com.ellalia.weatherback.location.storage.LocationRepository;
import com.ellalia.weatherback.notification.library.NotificationScheduler;
import com.ellalia.weatherback.notification.sales.SalesNotificationProvider;
import com.ellalia.weatherback.onboarding.domain.WeatherViewModel;
import com.ellalia.weatherback.location.Place;
import com.ellalia.weatherback.render.PreviewRenderer;
import com.ellalia.weatherback.sales.SalesDialogFragment;
import com.ellalia.weatherback.settings.domain.WeatherPrefs;
import com.ellalia.weatherback.settings.ui.custom.ListSettingOptionViewModel;
import com.ellalia.weatherback.settings.ui.events.StringPairSettingEvent;
import com.ellalia.weatherback.util.AppUtils;
import com.ellalia.weatherback.util.Analytics;
import com.ellalia.weatherback.util.NetworkUtils;
import com.ellalia.weatherback.util.PrefsUtils;
import com.ellalia.weatherback.wallpaper.WallpaperBitmaps;
import com.ellalia.weatherback.wallpaper.WeatherbackWallpaperService;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.appinvite.FirebaseAppInvite;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import timber.log.Timber;

/**
 * Besides being the presenter for HomeView, the class is the BillingListener that
 * onUnlockFromSalesClick registers, so onPurchaseResult runs once the billing client reports
 * whether purchasing is available.
 */
public class HomePresenter extends BasePresenter<HomeView> implements BillingManager.BillingListener {

    /**
     * Taken from the repository singleton at construction and set to null in release, so the show
     * methods that read it must not run after release.
     */
    private EffectsRepositoryImpl effectsRepository;
    /**
     * Assigned either in onStart, for the purchase check, or in onUnlockFromSalesClick, for a
     * purchase; it stays null on first runs and once the check count is over its cap, which is why
     * release tests it before disposing.
     */
    private BillingManager billingManager;

    /**
     * Built with no Looper argument, so it posts to the looper of the thread that constructs the
     * presenter; both the refresh loop and stopRefreshing go through it.
     */
    private final Handler handler = new Handler();
    /**
     * Kept as one Runnable instance because removeCallbacks matches by identity; a fresh method
     * reference at each post could never be removed by stopRefreshing or buildUpdateStatusText.
     */
    private final Runnable refreshTask = this::refreshDisplayedData;

    HomePresenter() {
        effectsRepository = EffectsRepositoryImpl.getInstance();
    }

    /**
     * Asks the running wallpaper service to reload so that a newly saved image shows without the
     * user setting the wallpaper again.
     */
    private void restartWallpaperService() {
        WeatherbackWallpaperService.sendReloadBroadcast(getView().getContext());
    }

    /**
     * Callback from the background image save; it reloads the wallpaper only when the save reports
     * a change, and hops to the main executor because the callback can arrive off the main thread.
     */
    private void restartWallpaperIfChanged(boolean wallpaperChanged) {
        if (wallpaperChanged) {
            AppExecutors.getMainExecutor().execute(this::restartWallpaperService);
        }
    }

    /**
     * Runs on the background executor (see onImagePicked) because decoding and saving an image
     * from a content Uri is slow work.
     */
    private void applyWallpaperFromUri(Uri imageUri) {
        WallpaperBitmaps.saveImageFromUri(getView().getContext(),
                imageUri, this::restartWallpaperIfChanged);
    }

    /**
     * Success callback of the dynamic-link lookup done on first run; a null result means the app
     * was not opened from a link.
     */
    private void handleDeepLinkInvitation(PendingDynamicLinkData deepLink) {
        if (deepLink == null) {
            Timber.tag("HomePresenter");
            Timber.d("getInvitation: no data");
            return;
        }
        // Get deep link from result (may be null if no link is found)
        Uri invitationUri = deepLink.getLink();
        Timber.tag("HomePresenter");
        Timber.d("deepLink = %s", invitationUri);
        // Extract invite
        FirebaseAppInvite invite = FirebaseAppInvite.getInvitation(deepLink);
        // Only invitation links carry an invite; other deep links are logged and then ignored.
        if (invite != null) {
            String invitationId = invite.getInvitationId();
            Timber.tag("HomePresenter");
            Timber.d("invite id %s", invitationId);

            // With no signed-in user the credit cannot be tied to an account yet, so the local
            // tracker records that the user is waiting from an invite, for the sign-in flow to
            // pick up later.
            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                LocalStateTracker localStateTracker = new LocalStateTracker(PrefsUtils.getPreferences(getView().getContext()), PrefsUtils.getEditor(getView().getContext()), EffectsRepositoryImpl.getInstance());
                localStateTracker.setWaitFromInvite(true);
            }

            // The sender is credited by reading the invitation record in the database, not from
            // the link itself.
            listenForInvitation(invitationId);
        }
    }

    /**
     * Callback of the icon flag file creation; the boolean is ignored and the success message is
     * shown either way.
     */
    private void onProPurchaseSuccess(boolean unlocked) {
        getView().showMessage(getView().getString(R.string.pro_purchase_successful));
    }

    /**
     * Listener result of the purchase check that onStart starts; it restores the pro unlock from
     * purchases already owned and counts the check, so onStart stops building billing clients once
     * the count passes five.
     */
    private void handleBillingResult(int triesCount, boolean isSupported, int responseCode) throws JSONException {
        if (isSupported) {
            // Only the first SKU of each purchase is compared, so a purchase holding several
            // products matches only when the pro SKU comes first.
            for (Purchase purchase : billingManager.queryPurchases().getPurchasesList()) {
                if (purchase.getSkus().get(0).equals("aceou_weatherback_in_app_pro_version_sale")) {
                    AppUtils.createIconFlagFile(getView().getContext(), this::onProPurchaseSuccess);
                    // After every effect is unlocked locally, the callback mirrors each unlocked
                    // effect name to the signed-in user's remote state; with nobody signed in, the
                    // unlock stays local only.
                    effectsRepository.unlockAllWithCallback(effects -> {
                        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

                        if (firebaseUser != null) {
                            String userId = firebaseUser.getUid();
                            RemoteStateTracker remoteStateTracker = new RemoteStateTracker(userId);
                            for (String effect : effects) {
                                remoteStateTracker.unlockEffect(effect, aVoid -> {
                                });
                            }
                        }
                    });

                    // Rebuilds the open category panel so its lock icons drop away; a switch on a
                    // null String throws NullPointerException, which is what happens when no
                    // category is current yet, and that case is only logged.
                    try {
                        onEffectCategoryIconClick(new ValueHolder(getView().getCurrentEffectName()));
                    } catch (NullPointerException e) {
                        Timber.e(e);
                    }
                }
            }
            // Counted only when billing is supported, so an unsupported client does not use up the
            // checks. For example, a stored count of 5 becomes 6, and on the next start tries > 5
            // skips the check.
            PrefsUtils.getEditor(getView().getContext()).putInt("pro_version_tries_count_key", triesCount + 1).apply();
        } else {
            Timber.e(new Exception(BillingMessages.getMessageFor(responseCode)));
        }
    }

    /**
     * Purchase-update callback of the billing client built in onUnlockFromSalesClick; response
     * code 0 is the billing library's OK, and a null list means nothing was bought.
     */
    private void onPurchaseUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == 0 &&
                purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getSkus().get(0).equals("aceou_weatherback_in_app_pro_version_sale")) {
                    // Unlike the restore path, this unlocks effects locally only and does not
                    // write them to the remote tracker.
                    AppUtils.createIconFlagFile(getView().getContext(), this::onProPurchaseUnlocked);
                    EffectsRepositoryImpl.getInstance().unlockAllEffects();
                }
            }
        }
    }

    /**
     * Same user-facing message as onProPurchaseSuccess; the success flag from the flag-file
     * callback is not checked.
     */
    private void onProPurchaseUnlocked(boolean success) {
        getView().showMessage(getView().getString(R.string.pro_purchase_successful));
    }

    /**
     * Reads the invitation/<invitationId> node once rather than keeping a listener, so each call
     * awards at most one read's worth of points.
     */
    private void listenForInvitation(String invitationId) {
        FirebaseDatabase.getInstance().getReference().child("invitation").child(invitationId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // An invitation already accepted has credited its sender.
                if (Boolean.TRUE.equals(dataSnapshot.child("accepted").getValue())) return;
                // Walks the node's children instead of reading fixed paths; a SenderID child
                // awards the sender 20 points and marks the whole invitation accepted, which makes
                // the early return above stop a second award.
                Iterable<DataSnapshot> keys = dataSnapshot.getChildren();
                for (DataSnapshot key : keys) {
                    if (key.getKey().equals("SenderID")) {
                        String appSenderId = (String) key.getValue();
                        RemoteStateTracker remoteStateTracker = new RemoteStateTracker(appSenderId);
                        remoteStateTracker.addPoints(20L, null);
                        dataSnapshot.getRef().child("accepted").setValue(true);
                    }

                    // An existing accepted child that is not yet true is also set to true, so the
                    // node ends up accepted after any read.
                    if (key.getKey().equals("accepted")) {
                        key.getRef().setValue(true);
                    }
                }
            }
        });
    }

    /* Method used to render weather. View is not required to take place. */
    private void refreshWeatherView() {
        // Runs after each weather update finishes; it works out the same weather model as
        // buildHomeViewState but pushes it straight into the existing weather view and the preview
        // instead of building a new ViewState.
        Timber.d("Refreshing weather view model");
        Place homePlace = LocationRepository.getInstance().getLocation();
        String currentWeatherProvider = WeatherPrefs.getCurrentWeatherProvider();

        WeatherViewModel viewModel;
        // With no saved location only a message model is shown; with a location but no stored
        // weather for the current provider, the place name is shown as the message.
        if (homePlace == null) {
            viewModel = WeatherViewModel.withMessage(getView().getContext(),
                    getView().getString(R.string.location_unknown));
            Timber.e("LOCATION: empty location onRefresh");
        } else {
            WbWeather closestWeather = WeatherRepository.getInstance()
                    .findClosestWeather(currentWeatherProvider, homePlace);
            if (closestWeather == null) {
                viewModel = WeatherViewModel.withMessage(getView().getContext(),
                        homePlace.getDisplayName());
            } else {
                boolean usesMetric = WeatherPrefs.isCelsius();
                float tempCelsius = closestWeather.getTempCelsiusLabel();
                // If is summer anywhere on earth still won't be hotter than 200°C
                if (tempCelsius > 200F) {
                    tempCelsius = AppUtils.kelvinToCelsius(tempCelsius);
                }

                float temp = usesMetric ? tempCelsius : AppUtils.celsiusToFahrenheit(tempCelsius);

                String unsuccessfulRefreshes = buildUpdateStatusText();
                // The temperature is rounded to a whole degree before the degree sign is appended,
                // so 20.6 is shown as "21°".
                viewModel = WeatherViewModel.fromWeather(closestWeather,
                        unsuccessfulRefreshes, String.format("%s\u00b0", Math.round(temp)));
            }
        }

        // The weather view might not be available
        WeatherView weatherView = getView().getWeatherView();
        if(weatherView != null) {
            weatherView.showWeather(viewModel);
            // The notification is restarted alongside the view so that it carries the same fresh
            // weather.
            DataManagementService.startShowNotification(getView().getContext());

            // Only the provider with this label gets a manual refresh button;
            // onWeatherRefreshClick issues its current-weather update.
            boolean showRefresh = WeatherPrefs.getCurrentWeatherProvider()
                    .equals("Open Weather Map");

            weatherView.setRefreshVisible(showRefresh);
        }

        // Re-rendered even when the weather view is absent, because the preview effects depend on
        // the weather just loaded.
        PreviewRenderer.renderEffects();
    }

    /**
     * Polls the main looper every 100 ms until the weather view exists and then hides its unlock
     * entry; the poll has no limit and keeps going for as long as the view is missing.
     */
    private void retryHomeViewUpdate() {
        if (getView().getWeatherView() != null) {
            getView().getWeatherView().setUnlockVisible(false);
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(this::retryHomeViewUpdate, 100L);
        }
    }

    /**
     * Builds the complete first state of the home view: weather model, whether the app's wallpaper
     * is active, an offline flag and refresh-button visibility.
     */
    private HomeEffectsView.ViewState buildHomeViewState() {
        boolean isWallpaperSet = AppUtils.isWeatherbackWallpaperSet(getView().getContext());
        boolean isNetworkConnected = NetworkUtils.isConnected(getView().getContext());
        WeatherViewModel viewModel;
        boolean showRefreshButton;
        Place homePlace = LocationRepository.getInstance().getLocation();
        String currentWeatherProvider = WeatherPrefs.getCurrentWeatherProvider();

        if (homePlace == null) {
            viewModel = WeatherViewModel.withMessage(getView().getContext(), getView().getString(R.string.location_unknown));
            showRefreshButton = false;
        } else {
            Timber.d("Location not  null, configuring weather");
            WbWeather closestWeather = WeatherRepository.getInstance().findClosestWeather(currentWeatherProvider, homePlace);
            // When no stored weather matches, a full update is started for the current provider,
            // and the refresh button is shown so the user can retry.
            if (closestWeather == null) {
                Timber.d("No weather found for location: %s", homePlace.getDisplayName());
                viewModel = WeatherViewModel.withMessage(getView().getContext(), homePlace.getDisplayName());
                DataManagementService.startAllWeatherUpdate(getView().getContext(), WeatherPrefs.getCurrentWeatherProvider());
                showRefreshButton = true;
            } else {
                boolean usesMetric = WeatherPrefs.isCelsius();
                float tempCelsius = closestWeather.getTempCelsiusLabel();
                // If is summer anywhere on earth still won't be hotter than 200°C
                if (tempCelsius > 200F) {
                    tempCelsius = AppUtils.kelvinToCelsius(tempCelsius);
                }

                float temp = usesMetric ? tempCelsius : AppUtils.celsiusToFahrenheit(tempCelsius);

                String unsuccessfulRefreshes = buildUpdateStatusText();
                viewModel = WeatherViewModel.fromWeather(closestWeather,
                        unsuccessfulRefreshes, String.format("%s\u00b0", Math.round(temp)));

                // Here the button follows the provider that actually fetched the closest weather,
                // whereas refreshWeatherView checks the currently chosen provider.
                showRefreshButton = closestWeather.getFetcherIdLabel()
                        .equals("Open Weather Map");
            }
        }

        HomeEffectsView.ViewState homeViewState
                = new HomeEffectsView.ViewState(viewModel, isWallpaperSet, !isNetworkConnected, showRefreshButton);
        Timber.d(homeViewState.toString());
        return homeViewState;
    }

    /**
     * Schedules the sales notifications at most until the alarms flag is set;
     * onNotificationsScheduled sets that flag, so later starts skip scheduling, and pro users
     * never schedule.
     */
    private void showSalesDialogIfNeeded() {
        // Show the special offer dialog if once if pro version is not unlocked
        if (!AppUtils.isProUnlocked(getView().getContext()) && !AppUtils.areAlarmsEnabled(getView().getContext())) {
            // The provider's callback opens the sales dialog when a scheduled notification leads
            // back into the app.
            SalesNotificationProvider salesNotificationProvider = new SalesNotificationProvider(
                    "intent_extra_sales_dialog", "intent_extra_sales_dialog", this::showSalesScreen);
            NotificationScheduler notificationScheduler =
                    new NotificationScheduler(getView().getContext(), salesNotificationProvider, this::onNotificationsScheduled);
            notificationScheduler.scheduleAll();
        }
    }

    private void showSalesScreen() {
        getView().showSalesDialog();
    }

    /**
     * Marks alarms as enabled once scheduling is done, which is the flag showSalesDialogIfNeeded
     * checks, and logs the event.
     */
    private void onNotificationsScheduled(List<?> notifications) {
        AppUtils.enableAlarms(getView().getContext());
        Analytics.logCustom("notifications_scheduled");
    }

    /**
     * On the first call the views do not exist yet, so a full ViewState sets them up; later calls
     * update the existing weather view and rebuild the open category panel, falling back to SUN
     * when none is open.
     */
    public void loadHomeView() {
        WeatherView weatherView = getView().getWeatherView();
        if (weatherView == null) {
            getView().setupViews(buildHomeViewState());
        } else {
            weatherView.setViewState(buildHomeViewState());

            String currentEffectName = getView().getCurrentEffectName();
            final String effectName = currentEffectName == null ?
                    "SUN" : currentEffectName;
            onEffectCategoryIconClick(new ValueHolder(effectName));
        }

        DataManagementService.startShowNotification(getView().getContext());

        // Starts the five-second loop that refreshDisplayedData keeps going; stopRefreshing ends
        // it.
        handler.postDelayed(refreshTask, 5000L);
    }

    /**
     * Only a denial needs handling here; when permission is granted the image picker goes ahead
     * elsewhere.
     */
    public void onWallpaperPermissionResult(boolean granted) {
        if (!granted) {
            getView().showMessage(getView().getString(R.string.toast_pick_wallpaper_storage_no_permission));
        }
    }

    /**
     * On success the Uri is saved as the wallpaper image off the main thread; on failure the
     * caller's message is shown as it is.
     */
    public void onImagePicked(boolean resultOk, Uri imageUri,
                              String message) {
        if (resultOk) {
            AppExecutors.getBackgroundExecutor()
                    .execute(() -> applyWallpaperFromUri(imageUri));
        } else {
            getView().showMessage(message);
        }
    }

    public void onSalesRequested() {
        getView().showSalesDialog();
    }

    /**
     * Confirmation is shown only when the live wallpaper is really active, because the system
     * picker can be closed without setting it.
     */
    public void onWallpaperSet() {
        if (getView().isLiveWallpaperActive()) {
            getView().refreshEffectsView();
            getView().showMessage(getView().getString(R.string.wallpaper_set));
        }
    }

    @Override
    protected boolean isLifecycleAware() {
        return true;
    }

    @Override
    public void onStart() {
        // Returning users: restore pro state, schedule sales notifications and, a limited number
        // of times, check purchases already owned; first runs go to onboarding instead.
        if (!AppUtils.isFirstRun()) {
            if(AppUtils.isProUnlocked(getView().getContext())) {
                AppUtils.createIconFlagFile(getView().getContext(),
                        success -> Analytics.logCustom("unlock_file_registered_paid_version"));
                // A pro user's unlocks are applied again on each start, and the unlock entry is
                // hidden once the weather view exists.
                EffectsRepositoryImpl.getInstance().unlockAllEffects();

                retryHomeViewUpdate();
            }
            
            showSalesDialogIfNeeded();

            SharedPreferences preferences = PrefsUtils.getPreferences(getView().getContext());
            int tries = preferences.getInt("pro_version_tries_count_key", 0);
            // tries counts supported purchase checks. For example, values 0 through 5 still run a
            // check, and 6 or above skips billing and only sets up remote config; the return keeps
            // remote config from being set up twice.
            boolean alreadyTriedLoads = tries > 5;

            if (alreadyTriedLoads) {
                setupRemoteConfig();
                return;
            }

            // The purchase-update callback is empty because this client only queries existing
            // purchases; all results arrive through handleBillingResult.
            BillingManager.Builder billingBuilder = BillingManager.builder(getView().getActivity(),
                    (billingResult, purchases) -> {
                    });
            billingBuilder.setListener(
                    (isSupported, responseCode) -> {
                        handleBillingResult(tries, isSupported, responseCode);
                    });
            billingManager = billingBuilder.build();
        } else {
            // New users go through onboarding behind a permission check, and the launch intent is
            // checked for an invitation dynamic link, which handleDeepLinkInvitation processes on
            // success.
            StoragePermissions.openOnboardingWithPermissionCheck((HomeController) getView());

            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(getView().getLaunchIntent())
                    .addOnSuccessListener(getView().getActivity(), this::handleDeepLinkInvitation);
        }
        setupRemoteConfig();
    }

    /**
     * Installs defaults before fetching, so preferences read from remote config have values even
     * when the fetch fails or is slow.
     */
    private void setupRemoteConfig() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        SharedPreferences prefs = PrefsUtils.getPreferences(getView().getContext());
        RemoteConfigManager remoteConfigManager = new RemoteConfigManager(remoteConfig, prefs);
        remoteConfigManager.setDefaults();
        remoteConfigManager.fetchRemoteConfig(getView().getActivity());
    }

    /**
     * Body of the periodic refresh: it updates the "last update" text and the offline banner when
     * the weather view exists, then refreshes the preview and the notification and posts itself
     * again five seconds later.
     */
    public void refreshDisplayedData() {
        Timber.tag("HomePresenter");
        Timber.d("Refreshing displayed data...");
        WeatherView weatherView = getView().getWeatherView();
        if (weatherView != null) {
            // buildUpdateStatusText first removes any pending refreshTask, so the repost below
            // does not stack a second loop on top of the pending one when the weather view exists.
            String updateStatusText = buildUpdateStatusText();
            weatherView.setUpdateStatus(updateStatusText);

            boolean networkConnected = NetworkUtils.isConnected(getView().getContext());
            weatherView.setNoInternetVisible(!networkConnected);
        }

        PreviewRenderer.refreshPreview();
        DataManagementService.startShowNotification(getView().getContext());

        handler.postDelayed(refreshTask, 5000L);
    }

    /**
     * Disposes the billing client if one was built and drops the repository reference; show
     * methods that use effectsRepository must not run after this.
     */
    @Override
    public void release() {
        if (billingManager != null) {
            billingManager.dispose();
        }
        effectsRepository = null;
    }

    /**
     * Makes the update-status line for the current provider and, as a side effect, starts whatever
     * weather updates that provider is missing. A provider label matching no case leaves the text
     * empty.
     */
    private String buildUpdateStatusText() {
        // Clearing the pending refresh here means every caller that builds status text also resets
        // the five-second loop; callers that want the loop must post refreshTask again.
        handler.removeCallbacks(refreshTask);
        
        String displayUpdateTime = "";

        String currentWeatherProvider = WeatherPrefs.getCurrentWeatherProvider();
        Log.d("TestingMira", "currentWeatherProvider " + currentWeatherProvider);
        // -177 marks an update time that is not available
        switch (currentWeatherProvider) {
            case "Open Weather Map":
                long owmCurrent = WeatherPrefs.getLastUpdateOwmCurrent();
                long owmForecast = WeatherPrefs.getLastUpdateOwmForecast();
                // Both timestamps missing means nothing has been fetched yet, so a full update
                // starts; when only one is missing, just that half is requested below.
                if (owmCurrent == -177L && owmForecast == -177L) {
                    displayUpdateTime = getView().getString(R.string.last_update_unavailable);
                    DataManagementService.startAllWeatherUpdate(getView().getContext(),
                            "Open Weather Map");
                } else {
                    if (owmCurrent != -177 && owmForecast == -177) {
                        DataManagementService.startForecastWeatherUpdate(getView().getContext());
                    } else if (owmCurrent == -177 && owmForecast != -177) {
                        DataManagementService.startCurrentWeatherUpdate(getView().getContext());
                    }

                    // The newer timestamp is used, and a missing one never wins the max. For
                    // example, a last update 125000 ms ago gives 2 minutes and the "minutes"
                    // string; under 60000 ms gives 0 and "just now".
                    long lastUpdate = System.currentTimeMillis() - Math.max(owmCurrent, owmForecast);
                    long lastUpdateMinutes = lastUpdate / 1000 / 60;
                    if (lastUpdateMinutes == 0) {
                        displayUpdateTime = getView().getString(R.string.last_update_just_now);
                    } else if (lastUpdateMinutes == 1) {
                        displayUpdateTime = getView().getString(R.string.last_update_a_minute_ago);
                    } else {
                        displayUpdateTime = String.format(Locale.US,
                                getView().getString(R.string.last_update_minutes), lastUpdateMinutes);
                    }
                    // From 20 minutes on, every whole ten-minute mark (20, 30, 40...) starts a
                    // current-weather update; since the status is rebuilt every five seconds, each
                    // call landing in such a minute starts one.
                    if (lastUpdateMinutes > 19 && lastUpdateMinutes % 10 == 0) {
                        DataManagementService.startCurrentWeatherUpdate(getView().getContext());
                    }
                }
                break;
            case "World Weather Online":
                long lastUpdateWwo = WeatherPrefs.getLastUpdateWwo();
                if (lastUpdateWwo == -177L) {
                    displayUpdateTime = getView().getString(R.string.last_update_unavailable);
                    DataManagementService.startForecastWeatherUpdate(getView().getContext());
                } else {
                    Calendar calendar = Calendar.getInstance();
                    // Calendar.HOUR is the 12-hour field 0–11, and the formula gives the next
                    // multiple of three above it. For example, 4 PM gives hour 4 and 7 − 1 = 6, so
                    // "6 PM"; hour 11 gives 14 − 2 = 12.
                    int hourOfDay = calendar.get(Calendar.HOUR);
                    long nextUpdate = (hourOfDay + 3) - (hourOfDay % 3);
                    boolean amEmphasis = calendar.get(Calendar.AM_PM) == Calendar.AM;
                    // Reaching 12 crosses noon or midnight, so the AM/PM side flips; for example
                    // 11 AM becomes "12 PM".
                    if (nextUpdate == 12) {
                        amEmphasis = !amEmphasis;
                    }
                    if (nextUpdate > 12) {
                        nextUpdate -= 12;
                    }
                    displayUpdateTime = String.format(Locale.US,
                            getView().getString(amEmphasis ? R.string.next_update_am : R.string.next_update_pm), nextUpdate);
                }
                break;
            case "ForecastIO":
                long lastUpdateFio = WeatherPrefs.getLastUpdateFio();
                if (lastUpdateFio == -177L) {
                    displayUpdateTime = getView().getString(R.string.last_update_unavailable);
                    DataManagementService.startForecastWeatherUpdate(getView().getContext());
                } else {
                    Calendar calendar = Calendar.getInstance();
                    // The next update is taken as the next full hour, from 1 to 12. For example, 3
                    // AM gives 4 AM, while 11 PM gives 12 and flips to AM.
                    long nextUpdate = calendar.get(Calendar.HOUR)+1;
                    boolean amEmphasis = calendar.get(Calendar.AM_PM) == Calendar.AM;
                    if (nextUpdate == 12) {
                        amEmphasis = !amEmphasis;
                    }
                    if (nextUpdate > 12) {
                        nextUpdate -= 12;
                    }
                    displayUpdateTime = String.format(Locale.US,
                            getView().getString(amEmphasis ? R.string.next_update_am : R.string.next_update_pm), nextUpdate);
                }
                break;
        }

        return displayUpdateTime;
    }

    /**
     * The cloud panel needs no effect list, only the two stored intensities (per-cloud and
     * global), which it shows as its initial values.
     */
    private void showCloudEffect() {
        int cloudIntensity = WeatherPrefs.getCloudIntensity();
        int globalCloudIntensity = WeatherPrefs.getGlobalCloudIntensity();
        CloudEffectView view = CloudEffectView.newInstance(
                new CloudEffectView.InitialState(cloudIntensity, globalCloudIntensity));
        getView().showEffectCategory(view);
    }

    private void showColdEffect() {
        ArrayList<WbEffectViewModel> snow = WbEffectViewModel.fromDomainList(effectsRepository
                .getCategoryEffects("COLD"));
        ArrayList<WbEffectViewModel> ice = WbEffectViewModel.fromDomainList(effectsRepository
                .getCategoryEffects("ICE"));


        // Lock state is read from the first entry of each category, so COLD and ICE must each hold
        // at least one effect or get(0) throws.
        boolean snowLocked = snow.get(0).isLocked();
        boolean iceLocked = ice.get(0).isLocked();

        // Index 1 means the option is unchecked: it is used when the effect is turned off in
        // preferences or is still locked, so a locked effect never shows as active.
        int snowChecked = !WeatherPrefs.isUseSnow() || snowLocked ? 1 : 0;
        int iceChecked = !WeatherPrefs.isUseIce() || iceLocked ? 1 : 0;

        ColdEffectView view = ColdEffectView.newInstance(
                new ColdEffectView.InitialState(snow, ice, snowChecked, iceChecked));
        getView().showEffectCategory(view);
    }

    private void showFogEffect() {
        // The selection is the position of the stored drawable in the repository's FOG list, which
        // is the same order passed to the view.
        int fogSelection = effectsRepository.indexOfEffect("FOG", WeatherPrefs.getFogDrawable());

        ArrayList<WbEffectViewModel> fogEffects = WbEffectViewModel.fromDomainList(
                effectsRepository.getCategoryEffects("FOG"));

        FogEffectView view = FogEffectView.newInstance(
                new FogEffectView.InitialState(fogSelection, fogEffects));
        getView().showEffectCategory(view);
    }

    private void showGeneralEffect() {
        String summary = String.format("%s %s", getView().getString(R.string.shuffle_effects_summary),
                WeatherPrefs.getShuffleLabel());
        int scaleAdjust = WeatherPrefs.getScaleAdjust();
        // The wipe option is shown locked or unlocked from the repository, while its checkbox
        // state comes from preferences; onWipeRainCheckboxClick toggles that preference.
        boolean wipeLocked = effectsRepository.isEffectLocked("wipe");

        boolean isRainWiped = WeatherPrefs.isWipeRainFogEnabled();

        GeneralView generalView = GeneralView.newInstance(new GeneralView.InitialState(summary, scaleAdjust, wipeLocked, isRainWiped));
        getView().showEffectCategory(generalView);
    }

    private void showLightRainEffect() {
        // The selection index is taken from the repository order, before the swap below.
        int lightRainSelection = effectsRepository.indexOfEffect("LIGHT RAIN", WeatherPrefs.getLightRainDrawable());

        List lightRainDomainEffects = effectsRepository.getCategoryEffects("LIGHT RAIN");

        // Copied into a new list so that the swap does not reorder the repository's list; the last
        // two entries trade places, which needs at least two entries or the swap index is
        // negative.
        lightRainDomainEffects = new ArrayList<>(lightRainDomainEffects);
        int swapIndex = lightRainDomainEffects.size() - 2;
        Collections.swap(lightRainDomainEffects, swapIndex, swapIndex + 1);

        ArrayList<WbEffectViewModel> lightRainEffects = WbEffectViewModel.fromDomainList(lightRainDomainEffects);


        LightRainEffectView view = LightRainEffectView.newInstance(new LightRainEffectView.InitialState(lightRainSelection, lightRainEffects));
        getView().showEffectCategory(view);
    }

    private void showModerateRainEffect() {
        int moderateRainSelection = effectsRepository.indexOfEffect("MODERATE RAIN", WeatherPrefs.getRainDrawable());

        List moderateRainDomainEffects = effectsRepository.getCategoryEffects("MODERATE RAIN");

        // Same copy-and-swap of the last two entries as the light rain panel, with the same need
        // for at least two entries.
        moderateRainDomainEffects = new ArrayList<>(moderateRainDomainEffects);
        int swapIndex = moderateRainDomainEffects.size() - 2;
        Collections.swap(moderateRainDomainEffects, swapIndex, swapIndex + 1);

        ArrayList<WbEffectViewModel> moderateRainEffects = WbEffectViewModel.fromDomainList(moderateRainDomainEffects);

        ModerateRainEffectView view = ModerateRainEffectView.newInstance(
                new ModerateRainEffectView.InitialState(moderateRainSelection, moderateRainEffects));
        getView().showEffectCategory(view);
    }

    private void showStarsEffect() {
        int starsSelection = effectsRepository.indexOfEffect("STARS", WeatherPrefs.getStarsDrawable());

        ArrayList<WbEffectViewModel> stars = WbEffectViewModel.fromDomainList(
                effectsRepository.getCategoryEffects("STARS"));

        // Besides the texture choice, the panel starts with the live-stars switch and the two
        // opacity sliders, which the StarsOpacity and DarkOpacity handlers later persist.
        boolean liveStarsEnabled = WeatherPrefs.isUseStars();
        int starsOpacity = WeatherPrefs.getStarsOpacity();
        int darkOpacity = WeatherPrefs.getDarkOpacity();
        StarsEffectView view = StarsEffectView.newInstance(
                new StarsEffectView.InitialState(starsSelection, stars, liveStarsEnabled,
                        starsOpacity, darkOpacity));
        getView().showEffectCategory(view);
    }

    private void showSunEffect() {
        // The sun panel carries two pickers, background and dust, each with its own stored
        // selection and list; dust clicks are stored through the DUST case of
        // onEffectViewModelClick.
        int sunBackgroundSelection = effectsRepository.indexOfEffect("SUN", WeatherPrefs.getSunDrawable());
        int dustSelection = effectsRepository.indexOfEffect("DUST", WeatherPrefs.getDustDrawable());

        List<WbEffectViewModel> sunBackgrounds = WbEffectViewModel.fromDomainList(effectsRepository.getCategoryEffects("SUN"));
        List<WbEffectViewModel> dustEffects = WbEffectViewModel.fromDomainList(EffectsRepositoryImpl.getInstance().getCategoryEffects("DUST"));

        SunEffectsView sunEffectsView = SunEffectsView.newInstance(
                new SunEffectsView.InitialState(sunBackgroundSelection, sunBackgrounds, dustSelection, dustEffects));
        getView().showEffectCategory(sunEffectsView);
    }

    private void showSunsetEffect() {
        // Index 1 when sunset is not in use, 0 when it is, matching the on/off choice the panel
        // shows.
        int sunsetSelection = !WeatherPrefs.isUseSunset() ? 1 : 0;

        ArrayList<WbEffectViewModel> sunset = WbEffectViewModel.fromDomainList(
                effectsRepository.getCategoryEffects("SUNSET"));

        SunsetEffectView view = SunsetEffectView.newInstance(new SunsetEffectView.InitialState(sunsetSelection, sunset));
        getView().showEffectCategory(view);
    }

    private void showThunderEffect() {
        ArrayList<WbEffectViewModel> thunderEffects = WbEffectViewModel.fromDomainList(
                effectsRepository.getCategoryEffects("THUNDER"));


        // The first thunder entry decides the initial choice: 1 when it is locked, otherwise 0.
        boolean lockedSelected = thunderEffects.get(0).isLocked();
        ThunderEffectView view = ThunderEffectView.newInstance(new ThunderEffectView.InitialState(lockedSelected ? 1 : 0, thunderEffects));
        getView().showEffectCategory(view);
    }

    // Handlers region
    @Subscribe
    public void onCancelEffectClick(StringEvent event) {
        // The event value is the category name, which disableWeatherType stores as turned off.
        String category = event.getValue();
        Timber.d("Canceled effect category: %s", category);

        WeatherPrefs.disableWeatherType(category);

        switch (category) {
            // Turning stars off also disables the panel's intensity and live-stars controls, but
            // only when the stars panel is currently built.
            case "STARS":
                StarsEffectView starsEffectsView = getView().getStarsEffectView();

                if(starsEffectsView != null) {
                    starsEffectsView.setStarsIntensityEnabled(false);
                }

                if (starsEffectsView != null) {
                    starsEffectsView.setStarsIntensityEnabled(false);
                    starsEffectsView.setLiveStarsEnabled(false);
                }
                break;
        }

        // Re-rendered so the preview drops the cancelled effect right away.
        PreviewRenderer.renderEffects();
    }

    @Subscribe
    public void onChangeImageClick(HomeEffectsView.GalleryClickEvent event) {
        WeatherView weatherView = getView().getWeatherView();
        if (weatherView == null) {
            Timber.e(new NullPointerException("Trying to render on null home effects view"));
            return;
        }
        weatherView.setWallpaperMenuVisible(false);

        getView().showInfoDialog(true);
    }

    @Subscribe
    public void onCloudIntensityValueSelected(CloudIntensityEvent event) {
        int value = event.getValue();
        Timber.d("Cloud intensity value changed:%s", value);

        // Each slider change is stored at once and the preview is re-rendered, so there is no
        // separate save step.
        WeatherPrefs.setCloudIntensity(value);

        PreviewRenderer.renderEffects();
    }

    @Subscribe
    public void onDarkOpacityValueSelected(DarkOpacityEvent event) {
        int value = event.getValue();
        Timber.d("Dark opacity changed to:%s", value);

        WeatherPrefs.setDarkOpacity(value);

        PreviewRenderer.renderEffects();
    }

    @Subscribe
    public void onEffectCategoryIconClick(ValueHolder event) {
        String category = event.getValue();
        switch (category) {
            case "SUNSET":
                showSunsetEffect();
                break;
            case "THUNDER":
                showThunderEffect();
                break;
            case "FOG":
                showFogEffect();
                break;
            case "SUN": {
                showSunEffect();
                break;
            }
            case "COLD":
                showColdEffect();
                break;
            case "CLOUD":
                showCloudEffect();
                break;
            case "STARS":
                showStarsEffect();
                break;
            case "LIGHT RAIN":
                showLightRainEffect();
                break;
            case "GENERAL":
                showGeneralEffect();
                break;
            case "MODERATE RAIN": {
                showModerateRainEffect();
                break;
            }
        }
    }

    @Subscribe
    public void onEffectViewModelClick(EffectModelEvent event) {
        WbEffectViewModel viewModel = event.getValue();
        String category = viewModel.getName();

        Timber.d("Effect view model clicked, its category:%s", category);

        boolean locked = viewModel.isLocked();
        if (locked) {
            getView().openUnlockEffects();
        } else {
            // Shared by the texture cases; the flag cases (SUNSET, THUNDER, ICE, COLD) ignore the
            // texture and only switch the effect on.
            int textureId;
            switch (category) {
                case "SUN":
                    WeatherPrefs.setSunDrawable(viewModel.getTextureId());
                    break;
                case "SUNSET":
                    Timber.d("Updating sunset-sunrise texture, is being used now=%s", true);
                    WeatherPrefs.setUseSunset(true);
                    break;
                case "THUNDER":
                    Timber.d("Updating thunder effect, is being used now:true");
                    WeatherPrefs.setUseThunder(true);
                    break;
                case "DUST":
                    textureId = viewModel.getTextureId();
                    Timber.d("Updating light rain texture, new texture ID=%s", textureId);
                    WeatherPrefs.setDustDrawable(textureId);
                    break;
                case "MODERATE RAIN":
                    textureId = viewModel.getTextureId();
                    Timber.d("Updating moderate rain texture, new texture ID=%s", textureId);
                    WeatherPrefs.setRainDrawable(textureId);
                    break;
                case "ICE":
                    Timber.d("Updating ice effect, is being used now:true");
                    WeatherPrefs.setUseIce(true);
                    break;
                case "STARS":
                    textureId = viewModel.getTextureId();
                    Timber.d("Updating stars texture, new texture ID=%s", textureId);
                    WeatherPrefs.setStarsDrawable(textureId);
                    // Picking a stars texture also re-enables the intensity and live-stars
                    // controls that onCancelEffectClick turns off.
                    StarsEffectView starsEffectView = getView().getStarsEffectView();
                    if (starsEffectView != null) {
                        starsEffectView.setStarsIntensityEnabled(true);
                        starsEffectView.setLiveStarsEnabled(true);
                    }
                    break;
                case "COLD":
                    Timber.d("Updating snow effect, is being used now:true");
                    WeatherPrefs.setUseSnow(true);
                    break;
                case "FOG":
                    textureId = viewModel.getTextureId();
                    Timber.d("Updating fog texture, new texture ID=%s", textureId);
                    WeatherPrefs.setFogDrawable(textureId);
                    break;
                case "LIGHT RAIN":
                    textureId = viewModel.getTextureId();
                    Timber.d("Updating light rain texture, new texture ID=%s", textureId);
                    WeatherPrefs.setLightRainDrawable(textureId);
                    break;
            }
            // Runs for every unlocked click, including names matching no case, so the preview
            // always reflects the stored preferences.
            PreviewRenderer.refreshPreview();
        }
    }

    @Subscribe
    public void onGlobalIntensityValueSelected(GlobalIntensityEvent event) {
        int intensity = event.getValue();
        Timber.d("Global intensity value changed:%s", intensity);
        // The global slider writes the global cloud intensity, the second value the cloud panel
        // starts from.
        WeatherPrefs.setGlobalCloudIntensity(intensity);
        PreviewRenderer.renderEffects();
    }

    @Subscribe
    public void onLockedEffectClick(LockedEffectClickEvent event) {
        Timber.d("Clicked on locked effect");
        getView().openUnlockEffects();
    }

    @Subscribe
    public void onOpenUnlockScreenClick(OpenUnlockScreenEvent event) {
        getView().openUnlockEffects();
    }

    @Subscribe
    public void onOverlayClick(HomeEffectsView.OverlayClickEvent event) {
        WeatherView weatherView = getView().getWeatherView();
        if (weatherView == null) {
            Timber.e(new NullPointerException("Trying to render on null home effects view"));
            return;
        }
        weatherView.setWallpaperMenuVisible(false);
    }

    @Subscribe
    public void onPickFromStorageClick(BooleanEvent event) {
        getView().requestPickImagePermission();
    }

    @Subscribe
    public void onPickSystemWallpaperClick(PickSystemWallpaperEvent event) {
        Context context = getView().getContext();
        // A failed save leaves preview and wallpaper unchanged and only shows a toast; on success
        // both are reloaded so the new image appears in each.
        if (!WallpaperBitmaps.saveSystemWallpaper(context)) {
            getView().showMessage(getView().getString(R.string.toast_image_pick_failed));
        } else {
            getView().getPreviewView().reload();
            WeatherbackWallpaperService.sendReloadBroadcast(context);
        }
    }

    @Subscribe
    public void onPreviewClick(PreviewClickEvent event) {
        getView().toggleEffectsVisibility();
    }

    @Subscribe
    public void onScaleAdjustValueSelected(ScaleAdjustEvent event) {
        // Stored as it arrives and shown in the general panel's scale slider the next time that
        // panel opens.
        Timber.d("Scale adjust value changed to:%s", event.getValue());
        WeatherPrefs.setScaleAdjust(event.getValue());
        PreviewRenderer.renderEffects();
    }

    @Subscribe
    public void onSetWallpaperClick(HomeEffectsView.SelectWallpaperEvent event) {
        WeatherView weatherView = getView().getWeatherView();
        if (weatherView == null) {
            Timber.e(new NullPointerException("Trying to render on null home effects view"));
            return;
        }
        weatherView.setWallpaperMenuVisible(false);

        getView().scheduleLiveWallpaperPicker();
    }

    @Subscribe
    public void onSettingsIconClick(SettingsIconClickEvent event) {
        getView().openSettings();
    }

    @Subscribe
    public void onShuffleEffectsClick(ShuffleEffectsClickEvent event) {
        ArrayList<ListSettingOptionViewModel> entries =
                new ArrayList<>();

        String offLabel = getView().getString(R.string.shuffle_off);
        String interv5Label = getView().getString(R.string.shuffle_5);
        String interv15Label = getView().getString(R.string.shuffle_15);
        String interv30Label = getView().getString(R.string.shuffle_30);
        String interv1hLabel = getView().getString(R.string.shuffle_1_hour);
        String interv2hLabel = getView().getString(R.string.shuffle_2_hour);

        String shuffleLabel = WeatherPrefs.getShuffleLabel();
        entries.add(new ListSettingOptionViewModel(offLabel, offLabel.equals(shuffleLabel)));
        entries.add(new ListSettingOptionViewModel(interv5Label, interv5Label.equals(shuffleLabel)));
        entries.add(new ListSettingOptionViewModel(interv15Label, interv15Label.equals(shuffleLabel)));
        entries.add(new ListSettingOptionViewModel(interv30Label, interv30Label.equals(shuffleLabel)));
        entries.add(new ListSettingOptionViewModel(interv1hLabel, interv1hLabel.equals(shuffleLabel)));
        entries.add(new ListSettingOptionViewModel(interv2hLabel, interv2hLabel.equals(shuffleLabel)));

        // The "shuffle_options" tag comes back in StringPairSettingEvent so that
        // onShuffleValueSelected can ignore settings events of other lists.
        getView().showEffectSettings(entries, "shuffle_options");

    }

    @Subscribe
    public void onShuffleValueSelected(StringPairSettingEvent event) {
        // Only events tagged by onShuffleEffectsClick are handled; the secondary value is the
        // chosen label, stored as the interval and shown in the effects summary.
        if (event.getValue().equals("shuffle_options")) {
            String value = event.getSecondaryValue();
            WeatherPrefs.setShuffleInterval(value);

            getView().dismissEffectSettings();

            getView().getEffectsView().setEffectName(String.format("%s %s", getView().getString(R.string.shuffle_effects_summary), value));

            PreviewRenderer.renderEffects();
        }
    }

    @Subscribe
    public void onStarsOpacityValueSelected(StarsOpacityEvent event) {
        int opacity = event.getValue();
        Timber.d("Stars opacity changed to:%s", opacity);
        WeatherPrefs.setStarsOpacity(opacity);

        PreviewRenderer.renderEffects();
    }

    @Subscribe
    public void onUnlockFromSalesClick(SalesDialogFragment.UnlockClickEvent event) {
        if (!NetworkUtils.isConnected(getView().getContext())) {
            getView().showMessage(getView().getString(R.string.no_internet_connection));
            return;
        }
        // This client, unlike the one in onStart, forwards purchase updates to onPurchaseUpdated
        // and reports availability to onPurchaseResult through this presenter.
        BillingManager.Builder billingBuilder = BillingManager.builder(getView().getActivity(),
                (billingResult, purchases) -> {
                    onPurchaseUpdated(billingResult, purchases);
                });
        billingBuilder.setListener(this);
        billingManager = billingBuilder.build();
    }

    @Subscribe
    public void onWallpaperMenuClick(WallpaperMenuClickEvent event) {
        WeatherView weatherView = getView().getWeatherView();
        if (weatherView == null) {
            Timber.e(new NullPointerException("Trying to render on null home effects view"));
            return;
        }
        weatherView.setWallpaperMenuVisible(true);
    }

    @Subscribe
    public void onWeatherRefreshClick(WeatherRefreshClickEvent event) {
        Timber.d("Refresh weather click");

        WeatherView weatherView = getView().getWeatherView();
        long owmTimeStart = WeatherPrefs.getLastUpdateOwmCurrent();

        if ((System.currentTimeMillis() - owmTimeStart) < 10 * 60 * 1000L) {
            weatherView.setRefreshAnimating(true);
            weatherView.setRefreshAnimating(false);
        } else if (!NetworkUtils.isConnected(getView().getContext())) {
            getView().showMessage(getView().getString(R.string.no_internet_connection));
        } else {
            weatherView.setRefreshAnimating(true);

            // This provider only refreshes current weather; any other provider gets a full update
            // with a null provider argument.
            if (WeatherPrefs.getCurrentWeatherProvider().equals("Open Weather Map")) {
                DataManagementService.startCurrentWeatherUpdate(getView().getContext());
            } else {
                DataManagementService.startAllWeatherUpdate(getView().getContext(), null);
            }
        }
    }

    @Subscribe
    public void onWeatherRequestFinish(DataManagementService.UpdateEvent event) {
        try {
            getView().getWeatherView().setRefreshAnimating(false);
        } catch (NullPointerException e) {
            Timber.e(e);
        }

        this.refreshWeatherView();
    }

    @Subscribe
    public void onWipeRainCheckboxClick(WipeRainCheckboxEvent event) {
        boolean isWipeRainEnabled = WeatherPrefs.isWipeRainFogEnabled();
        WeatherPrefs.setWipeRainFogEnabled(!isWipeRainEnabled);

        getView().getEffectsView().setEffectsEnabled(!isWipeRainEnabled);
    }

    @Subscribe
    public void onWipeUnlockClick(WipeUnlockClickEvent event) {
        getView().openUnlockEffects();
    }

    @Override
    public void onPurchaseResult(boolean isAvailable, int responseCode) throws JSONException {
        if (isAvailable) {
            SkuDetails skuDetails = new SkuDetails("aceou_weatherback_in_app_pro_version_sale");
            billingManager.launchPurchaseFlow(skuDetails);
        } else {
            // Turns the billing response code into a message for the user and logs the failure.
            getView().showMessage(BillingMessages.getMessageFor(responseCode));
            Timber.e(new Exception("Billing client failed to connect"));
        }
    }

    /**
     * Cancels the pending refreshTask, which ends the five-second loop until loadHomeView or
     * refreshDisplayedData posts it again.
     */
    public void stopRefreshing() {
        handler.removeCallbacks(refreshTask);
    }
}
