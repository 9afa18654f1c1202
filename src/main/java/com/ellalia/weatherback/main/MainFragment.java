/*
 * Shows the app's main screen: the temperature, location and update status for the chosen weather
 * provider, a live preview of the wallpaper renderer, and buttons to refresh weather or set a
 * wallpaper image. Background work reports back through one broadcast action, and the inner
 * receiver turns its mode extra (location, reverse geocode or weather) and its success flag into
 * UI changes, mostly by calling loadWeather. A Handler reruns refreshPeriodically every five
 * seconds to update the network and last-update text, and that pass can itself request new data.
 * The receiver is registered in onResume and unregistered in onPause, and a renderer is built for
 * each created view and released in onDestroy.
 */
package com.ellalia.weatherback.main;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.a.a.c_2;
import com.a.a.d_2;
import com.ellalia.weatherback.LoadingIndicator;
import com.ellalia.weatherback.R;
import com.ellalia.weatherback.c.WallpaperRenderer;
import com.ellalia.weatherback.data.DataManagementService;
import com.ellalia.weatherback.f.NetworkUtils;
import com.ellalia.weatherback.f.PreferenceHelper;
import com.ellalia.weatherback.f.UnlockChecker;
import com.ellalia.weatherback.settings.SettingsActivity;
import com.ellalia.weatherback.wallpaper.WallpaperUtils;
import com.ellalia.weatherback.wallpaper.WeatherbackWallpaperService;
import com.ellalia.weatherback.weather.WeatherProvider;
import com.ellalia.weatherback.weather.model.WeatherLocation;
import com.ellalia.weatherback.weather.model.db.WeatherResult;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MainFragment extends Fragment {

    @BindView(R.id.fragment_main_tv_temperature)
    protected TextView mTemperatureTextView;

    @BindView(R.id.fragment_main_tv_temperature_addon)
    protected TextView mTemperatureAddonTextView;

    @BindView(R.id.fragment_main_tv_location)
    protected TextView mLocationTextView;

    @BindView(R.id.fragment_main_tv_last_update)
    protected TextView mLastUpdateTextView;

    @BindView(R.id.fragment_main_tv_newtwork_error_text)
    protected TextView mNetworkErrorText;

    @BindView(R.id.fragment_main_rl_follow)
    protected RelativeLayout mFollowLayout;

    @BindView(R.id.fragment_main_btn_more_effects)
    protected Button mMoreEffectsButton;

    @BindView(R.id.fragment_main_btn_more_apps)
    protected Button mMoreAppsButton;

    @BindView(R.id.fragment_main_btn_start)
    protected Button mStartButton;

    @BindView(R.id.fragment_main_btn_refresh_all)
    protected Button mRefreshButton;

    @BindView(R.id.fragment_main_banner_container)
    protected FrameLayout mBannerContainer;

    private LoadingIndicator loadingIndicator;
    private WallpaperRenderer wallpaperRenderer;
    private Unbinder unbinder;
    private Animation rotateAnimation;

    /**
     * The receiver and its filter use the same action string as the three static send methods, so
     * only those broadcasts reach it.
     */
    private final RefreshReceiver refreshReceiver = new RefreshReceiver();
    private final IntentFilter refreshFilter =
            new IntentFilter("com.ellalia.weatherback.action.MAIN_FRAGMENT_REFRESH");

    /**
     * The Handler is bound to the looper of the thread that constructs the fragment, so
     * refreshTask runs on that thread and touches views there.
     */
    private final Handler handler = new Handler();
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshPeriodically();
        }
    };

    /**
     * Mode 7775 is handled as a location update; the receiver reacts only when success is false.
     */
    public static void sendLocationUpdate(Context context, boolean success) {
        Intent intent = new Intent("com.ellalia.weatherback.action.MAIN_FRAGMENT_REFRESH");
        intent.putExtra("com.ellalia.weatherback.extra.MAIN_FRAGMENT_REFRESH_MODE",
                7775);
        intent.putExtra("com.ellalia.weatherback.extra.MAIN_FRAGMENT_SUCCESS", success);
        context.sendBroadcast(intent);
    }

    /**
     * Mode 7776 carries the reverse geocode outcome; on success the receiver shows the saved
     * location without reloading weather.
     */
    public static void sendReverseGeocodeResult(Context context, boolean success) {
        Intent intent = new Intent("com.ellalia.weatherback.action.MAIN_FRAGMENT_REFRESH");
        intent.putExtra("com.ellalia.weatherback.extra.MAIN_FRAGMENT_REFRESH_MODE",
                7776);
        intent.putExtra("com.ellalia.weatherback.extra.MAIN_FRAGMENT_SUCCESS", success);
        context.sendBroadcast(intent);
    }

    /**
     * Mode 7777 ends a weather refresh; the receiver hides the indicator and stops the spinning
     * refresh button whatever the outcome.
     */
    public static void sendWeatherUpdate(Context context, boolean success) {
        Intent intent = new Intent("com.ellalia.weatherback.action.MAIN_FRAGMENT_REFRESH");
        intent.putExtra("com.ellalia.weatherback.extra.MAIN_FRAGMENT_REFRESH_MODE",
                7777);
        intent.putExtra("com.ellalia.weatherback.extra.MAIN_FRAGMENT_SUCCESS", success);
        context.sendBroadcast(intent);
    }

    /**
     * Created once with the fragment and registered only between onResume and onPause, so
     * broadcasts sent while paused are not seen.
     */
    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            // An intent missing either extra is ignored, so each sender must put both the mode and
            // the success flag.
            if (action.equals("com.ellalia.weatherback.action.MAIN_FRAGMENT_REFRESH")
                    && intent.hasExtra("com.ellalia.weatherback.extra.MAIN_FRAGMENT_REFRESH_MODE")
                    && intent.hasExtra("com.ellalia.weatherback.extra.MAIN_FRAGMENT_SUCCESS")) {

                boolean success = intent.getBooleanExtra("com.ellalia.weatherback.extra.MAIN_FRAGMENT_SUCCESS", false);

                // The fallback 7778 matches no case, so a mode with another value or a non-int
                // type falls into default and does nothing.
                switch (intent.getIntExtra(
                        "com.ellalia.weatherback.extra.MAIN_FRAGMENT_REFRESH_MODE", 7778)) {

                    // Location update
                    case 7775:
                        if (!success) {
                            e.a.a_2.a("Location update failed");
                            loadingIndicator.hide();
                            stopRefreshAnimation();
                            Toast.makeText(getContext(), getResources().getString(
                                    R.string.location_update_unsuccessful), Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;

                    // Reverse geocode result
                    case 7776:
                        if (!success) {
                            e.a.a_2.a("Reverse geocode failed");
                            loadingIndicator.hide();
                            stopRefreshAnimation();
                            Toast.makeText(getContext(), getResources().getString(
                                    R.string.location_update_unsuccessful), Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            showLocation(UnlockChecker.getSavedLocation(getContext()));
                        }
                        break;

                    // Weather update
                    case 7777:
                        loadingIndicator.hide();
                        stopRefreshAnimation();
                        if (success) {
                            loadWeather();
                            // Hide button if not OWM
                            if (UnlockChecker.getWeatherProvider(getContext()) != WeatherProvider.OWM) {
                                mRefreshButton.setVisibility(View.GONE);
                            }
                        } else {
                            e.a.a_2.a("Weather update failed");
                        }
                        break;

                    default:
                        // Do nothing
                }
            }
        }
    }

    /**
     * Both parts must be present: city "Paris" and country "FR" give "Paris, FR", while a null in
     * either gives the unknown-location text.
     */
    private void showLocation(WeatherLocation location) {
        if (location.city != null && location.country != null) {
            mLocationTextView.setText(String.format(Locale.US, "%s, %s",
                    location.city, location.country));
        } else {
            mLocationTextView.setText(getString(R.string.location_unknown));
        }
    }

    /**
     * Each pass ends by posting itself again after five seconds, so one post to refreshTask starts
     * a cycle that lasts until onPause removes the callbacks.
     */
    private void refreshPeriodically() {
        updateNetworkStatus();
        updateLastUpdateText();
        mMoreEffectsButton.setVisibility(UnlockChecker.isUnlocked(getContext()) ? View.GONE : View.VISIBLE);
        handler.postDelayed(refreshTask, 5 * 1000); // Refresh every five seconds
    }

    /**
     * The button says "apply effects" when the active live wallpaper comes from this app's
     * package, and "set wallpaper" when there is no live wallpaper or it belongs to another
     * package.
     */
    private void updateWallpaperButton() {
        WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(getContext()
                .getApplicationContext()).getWallpaperInfo();

        if (wallpaperInfo != null && wallpaperInfo.getPackageName().equals(
                getContext().getPackageName())) {
            mStartButton.setText(getResources().getString(R.string.apply_effects));
        } else {
            mStartButton.setText(getResources().getString(R.string.set_wallpaper));
        }
    }

    private void startRefreshAnimation() {
        // Disabling the button while it spins keeps a second tap from starting another refresh
        // before stopRefreshAnimation re-enables it.
        mRefreshButton.setEnabled(false);
        mRefreshButton.startAnimation(rotateAnimation);
    }

    /**
     * Reads the saved location and provider, looks up the closest cached weather result, tells the
     * service and the renderer that weather changed, then fills in the temperature views, hides
     * the progress UI and restarts the periodic refresh.
     */
    private void loadWeather() {
        WeatherLocation savedLocation = UnlockChecker.getSavedLocation(getContext());
        showLocation(savedLocation);

        WeatherProvider weatherProvider = UnlockChecker.getWeatherProvider(getContext());
        WeatherResult weatherResult = WeatherResult.getClosestMatchWeather(
                weatherProvider, savedLocation);

        DataManagementService.notifyWeatherChanged(getContext());

        WallpaperRenderer.invalidateWeather();

        // When no cached result matches, placeholders are shown instead of a temperature.
        if (weatherResult == null) {
            mTemperatureTextView.setText("--");
            mTemperatureAddonTextView.setText("unavailable");
        } else {
            String defTemperatureUnit = getResources().getString(
                    R.string.pref_list_temperature_default);
            // Celsius is used when the stored unit equals the default unit string, and also when
            // nothing is stored yet, because the default is returned then.
            boolean isCelsius = TextUtils.equals(PreferenceHelper.getPreferences(getContext())
                    .getString("pref_list_new_temperature", defTemperatureUnit),
                    defTemperatureUnit);

            float tempCelsius = weatherResult.tempCelsius;
            // Values above 200 are taken as Kelvin, so a stored 293.15 goes through the Kelvin
            // conversion first, while 21.5 is used as Celsius.
            if (tempCelsius > 200.0f) {
                // Convert Kelvin to Celsius
                tempCelsius = UnlockChecker.kelvinToCelsius(tempCelsius);
            }

            float temp = isCelsius ?
                    tempCelsius : UnlockChecker.celsiusToFahrenheit(tempCelsius);
            String tempAddon = UnlockChecker.getTemperatureAddon(getContext()
                    .getApplicationContext(), weatherResult, weatherProvider);

            // The value is rounded before display, so 21.6 shows as "22°" and -0.4 as "0°".
            mTemperatureTextView.setText(
                    String.format(Locale.US, "%s%s", Math.round(temp), '\u00B0'));
            mTemperatureAddonTextView.setText(tempAddon);
        }

        loadingIndicator.hide();
        stopRefreshAnimation();
        // Posting here starts refreshPeriodically right away; extra posts collapse, because
        // updateLastUpdateText removes pending runs first.
        handler.post(refreshTask);
    }

    private void updateLastUpdateText() {
        // Clearing pending runs first leaves only the single delayed post that refreshPeriodically
        // adds after this call.
        handler.removeCallbacks(refreshTask);

        SharedPreferences preferences = PreferenceHelper.getPreferences(getContext());

        switch (UnlockChecker.getWeatherProvider(getContext())) {

            // The -177 fallback means no update time is stored, which triggers a weather request.
            // Otherwise the next update is shown as the next full hour; at 11:30 AM, HOUR is 11,
            // nextUpdate becomes 12 and the AM flag flips, so "12 PM" is shown.
            case FIO: {
                long fio = preferences.getLong("prefs_user_last_update_fio",
                        -177L);
                if (fio == -177L) {
                    mLastUpdateTextView.setText(getString(R.string.last_update_unavailable));
                    DataManagementService.requestWeatherUpdate(getContext());
                } else {
                    Calendar calendar = Calendar.getInstance();

                    long nextUpdate = (calendar.get(Calendar.HOUR) + 1);
                    boolean isAM = calendar.get(Calendar.AM_PM) == Calendar.AM;

                    if (nextUpdate == 12) {
                        isAM = !isAM;
                    }

                    if (nextUpdate > 12) {
                        nextUpdate -= 12;
                    }

                    mLastUpdateTextView.setText(String.format(Locale.US,
                            getString(isAM ? R.string.next_update_am : R.string.next_update_pm),
                            nextUpdate));
                }
                break;
            }

            case OWM: {
                // -177 marks a timestamp that was never stored; current and forecast are tracked
                // separately.
                long current = preferences.getLong("prefs_user_last_update_owm_current", -177L);
                long forecast = preferences.getLong("prefs_user_last_update_owm_forecast", -177L);

                // With neither timestamp stored, a full OWM update is requested and the minutes
                // text is skipped by the early break.
                if (current == -177L && forecast == -177L) {
                    mLastUpdateTextView.setText(getResources().getString(R.string.last_update_unavailable));
                    DataManagementService.updateAllWeather(getContext(), WeatherProvider.OWM);
                    break;
                } else if (current != -177L && forecast == -177L) {
                    DataManagementService.updateOwmWeather(getContext());
                } else if (current == -177L && forecast != -177L) {
                    DataManagementService.requestWeatherUpdate(getContext());
                }

                // Minutes since the newer timestamp, truncated: a timestamp 150 seconds old gives
                // 2.
                long nextUpdate =  (System.currentTimeMillis() - Math.max(current, forecast)) / (60 * 1000);

                if (nextUpdate == 0) {
                    mLastUpdateTextView.setText(getString(R.string.last_update_just_now));
                } else if (nextUpdate == 1) {
                    mLastUpdateTextView.setText(getString(R.string.last_update_a_minute_ago));
                } else {
                    mLastUpdateTextView.setText(String.format(Locale.US,
                            getString(R.string.last_update_minutes), nextUpdate));
                }

                // Another OWM update is requested once the data is at least 20 minutes old and the
                // count is a multiple of ten, so at 20, 30, 40 and so on minutes.
                if (nextUpdate > 19 && nextUpdate % 10 == 0) {
                    DataManagementService.updateOwmWeather(getContext());
                }
                break;
            }

            // Shows the next three-hour boundary: HOUR 4 gives 4 + 3 - 1 = 6, HOUR 9 gives 12 and
            // flips AM to PM, so 9:15 AM shows "12 PM".
            case WWO: {
                long wwo = preferences.getLong("prefs_user_last_update_wwo",
                        -177L);

                if (wwo == -177L) {
                    mLastUpdateTextView.setText(getString(R.string.last_update_unavailable));
                    DataManagementService.requestWeatherUpdate(getContext());
                } else {
                    Calendar calendar = Calendar.getInstance();
                    long hourEarly = calendar.get(Calendar.HOUR);
                    long nextUpdate = hourEarly + 3 - (hourEarly % 3);
                    boolean isAM = calendar.get(Calendar.AM_PM) == Calendar.AM;

                    if (nextUpdate == 12) {
                        isAM = !isAM;
                    }

                    if (nextUpdate > 12) {
                        nextUpdate -= 12;
                    }

                    mLastUpdateTextView.setText(String.format(Locale.US,
                            getString(isAM ? R.string.next_update_am : R.string.next_update_pm),
                            nextUpdate));
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Only starts a request when a network is available; the spinning button is stopped later by
     * the weather-update broadcast or by loadWeather.
     */
    private void refreshAll() {
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            startRefreshAnimation();

            WeatherProvider weatherProvider = UnlockChecker.getWeatherProvider(getContext());

            switch (weatherProvider) {

                case OWM:
                    DataManagementService.updateOwmWeather(getContext());
                    break;

                default: {
                    DataManagementService.updateWeather(getContext(), weatherProvider, true);
                }
            }

        } else {
            // Without a network no request is made and only the loading indicator is shown.
            loadingIndicator.show();
        }
    }

    public void stopRefreshAnimation() {
        mRefreshButton.clearAnimation();
        mRefreshButton.setEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
        loadingIndicator = new LoadingIndicator(getActivity());
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_ccw);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // The unbinder is kept so onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, view);

        UnlockChecker.setupBanner(getContext(), view);

        // Hides the settings button inside SettingsActivity
        if (getActivity() instanceof SettingsActivity) {
            ButterKnife.findById(view, R.id.fragment_main_btn_settings)
                    .setVisibility(View.GONE);
        }

        // Shows gl surface demo
        GLSurfaceView demoSurfaceView = (GLSurfaceView) ButterKnife.findById(view, R.id.fragment_main_surface_demo);
        // The third argument is false for this in-app demo; the renderer of an earlier view is
        // released here, the last one in onDestroy.
        if (wallpaperRenderer != null) wallpaperRenderer.release();
        wallpaperRenderer = new WallpaperRenderer(getContext().getApplicationContext(),
                demoSurfaceView, false);
        return view;
    }

    /**
     * Swaps the network error text for the follow layout depending on connectivity;
     * refreshPeriodically runs it every five seconds.
     */
    public void updateNetworkStatus() {
        if (!NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
            mNetworkErrorText.setVisibility(View.VISIBLE);
            mFollowLayout.setVisibility(View.GONE);
        } else {
            mNetworkErrorText.setVisibility(View.GONE);
            mFollowLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public entry point that starts a refresh and updates the network views at once, without
     * waiting for the next periodic pass.
     */
    public void refreshNow() {
        refreshAll();
        updateNetworkStatus();
    }

    /**
     * One choice applies an image through applyWallpaper, the other goes through
     * StoragePermissions to pick an image from storage.
     */
    public void showWallpaperDialog() {
        new AlertDialog.Builder(getActivity(), R.style.AppTheme_AlertDialog)
                .a(R.string.fragment_main_dialog_pick_wallpaper_title)
                .b(R.string.fragment_main_dialog_pick_wallpaper_message)
                .c(R.string.fragment_main_dialog_pick_wallpaper_btn_gallery_text,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                applyWallpaper();
                            }
                })
                .a(R.string.fragment_main_dialog_pick_wallpaper_btn_storage_text,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                StoragePermissions.openStoragePicker(MainFragment.this);
                            }
                })
                .setCancelable(true)
                .c();
    }

    /**
     * On success the in-app renderer reloads its background and effects and redraws, and the
     * wallpaper service is refreshed so both show the new image.
     */
    protected void applyWallpaper() {
        Context context = getContext();
        if (!WallpaperUtils.applyImage(context)) {
            Toast.makeText(context, String.format(Locale.US, getString(R.string.toast_image_pick_failed),
                    "UFO Attack ~_~"), Toast.LENGTH_SHORT).show();
        } else {
            wallpaperRenderer.reloadBackground();
            wallpaperRenderer.reloadEffects();
            wallpaperRenderer.requestRender();
            WeatherbackWallpaperService.refresh(context);
        }
    }

    protected void openImagePicker() {
        d_2.a(this)
                .a("image/jpeg")
                .a();
    }

    protected void showStoragePermissionDenied() {
        Toast.makeText(getContext(), R.string.toast_pick_wallpaper_storage_no_permission,
                Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * The picker result is handled through the callback below; only the overloads that take a Uri
     * or a reason react, the others are empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        d_2.a(this, requestCode, resultCode, data, new com.a.a.a_2() {
            @Override
            public void a(int requestCode, List<Uri> imageUris) {}

            @Override
            public void a(c_2 imageSource, int source) {}

            @Override
            public void a(c_2 imageSource, int source, Uri imageUri) {
                Context context = getContext();

                String mimeType = com.a.a.e_2.a(context, imageUri);
                // The result must be exactly "image/jpeg", so a null type or another image type is
                // rejected with the wrong-format message and nothing is applied.
                if (!TextUtils.equals(mimeType, "image/jpeg")) {
                    Toast.makeText(context, String.format(Locale.US,
                            getString(R.string.toast_image_pick_failed),
                            getString(R.string.toast_image_pick_failed_wrong_format)),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only the wallpaper service is refreshed here; unlike applyWallpaper, the in-app
                // renderer is not reloaded.
                if (WallpaperUtils.applyImage(context, imageUri)) {
                    WeatherbackWallpaperService.refresh(context);
                }
            }

            @Override
            public void a(c_2 imageSource, int source, String reason) {
                // The reason string is put into the same failure message format that
                // applyWallpaper uses.
                Toast.makeText(getContext(), String.format(Locale.US,
                        getString(R.string.toast_image_pick_failed), reason),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the renderer built by the last onCreateView; earlier ones were released there.
        wallpaperRenderer.release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null until onCreateView binds them again.
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must mirror the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getContext().unregisterReceiver(refreshReceiver);
        wallpaperRenderer.pause();
        // Stops the five-second cycle so no refresh touches views while the fragment is paused.
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StoragePermissions.handleRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here so the receiver only updates views while the fragment is resumed.
        getContext().registerReceiver(refreshReceiver, refreshFilter);
        wallpaperRenderer.reloadSettings();
        wallpaperRenderer.resume();
        wallpaperRenderer.requestRender();
        updateWallpaperButton();
        loadWeather();
        // This second post adds nothing, because the first refreshPeriodically run clears pending
        // callbacks before posting its own.
        handler.post(refreshTask);
        if (UnlockChecker.isUnlocked(getContext())) {
            mMoreEffectsButton.setVisibility(View.GONE);
            mMoreAppsButton.setTextSize(30);
        } else {
            mMoreEffectsButton.setVisibility(View.VISIBLE);
            mMoreAppsButton.setTextSize(24);
        }

        WeatherLocation savedLocation = UnlockChecker.getSavedLocation(getContext());
        showLocation(savedLocation);

        WeatherProvider weatherProvider = UnlockChecker.getWeatherProvider(getContext());
        WeatherResult weatherResult =
                WeatherResult.getClosestMatchWeather(weatherProvider, savedLocation);

        DataManagementService.notifyWeatherChanged(getContext());
        WallpaperRenderer.invalidateWeather();

        // The refresh button stays available for OWM, or for any provider when no cached weather
        // was found; the receiver hides it again for other providers after a successful update.
        if (UnlockChecker.getWeatherProvider(getContext()) == WeatherProvider.OWM || weatherResult == null) {
            mRefreshButton.setVisibility(View.VISIBLE);
        } else {
            mRefreshButton.setVisibility(View.GONE);
        }
    }
}
