/*
 * Pulls values from Firebase Remote Config and copies them into SharedPreferences so the rest of
 * the app can read them locally. The constructor sets a one-hour minimum fetch interval,
 * setDefaults loads fallback values from an XML resource, and fetchRemoteConfig starts a fetch. On
 * success it activates the result and writes five values to the preferences; either way it logs an
 * analytics event with the outcome.
 */
package com.ellalia.weatherback.remoteconfig;

import android.app.Activity;
import android.content.SharedPreferences;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.util.Analytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import timber.log.Timber;

/**
 * Handles setting sending requests to the Firebase RemoteConfig
 * and caching the results to SharedPreferences.
 */
public final class RemoteConfigManager {

    /**
     * Shared by every method here; cacheRemoteSettings reads its five keys after a successful
     * fetch.
     */
    private final FirebaseRemoteConfig remoteConfig;
    /**
     * Receives the cached copies, written through one editor for each successful fetch.
     */
    private final SharedPreferences preferences;

    public RemoteConfigManager(FirebaseRemoteConfig remoteConfig, SharedPreferences preferences) {
        this.remoteConfig = remoteConfig;
        this.preferences = preferences;
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        // The value 3600 is in seconds, one hour, the shortest time between two fetches.
        configSettings.setMinimumFetchIntervalInSeconds(3600L);
        // The settings are applied asynchronously, so the constructor returns before they take
        // effect.
        remoteConfig.setConfigSettingsAsync(configSettings.build());
    }

    /**
     * Store the current value of the remote settings for further
     * use in the app.
     */
    private void cacheRemoteSettings() {
        // One editor batches all five writes so that a single apply commits them together.
        final SharedPreferences.Editor preferencesEditor = preferences.edit();

        // The remote flag "notifications_enabled" is stored under the preference key
        // "pref_sales_notif", the only value whose preference key differs from its remote key.
        final boolean isNotificationsEnabled = remoteConfig.getBoolean("notifications_enabled");
        final long maxCountEarnPointsNotif = remoteConfig.getLong("max_count_earn_points_notification");
        final long adsPoints = remoteConfig.getLong("ads_points");
        final long surveyPoints = remoteConfig.getLong("survey_points");

        final long maxDailyRewardedAdWatchCount = remoteConfig.getLong("daily_ads_count");

        Timber.tag("RemoteConfig");
        Timber.d("Fetched remote settings: \n");
        Timber.d("Notifications enabled = %s", isNotificationsEnabled);
        Timber.d("Max number of earn points notification = %s", maxCountEarnPointsNotif);
        Timber.d("Ads reward points = %s", adsPoints);
        Timber.d("Daily ads count = %s", maxDailyRewardedAdWatchCount);

        preferencesEditor.putBoolean(
                "pref_sales_notif", isNotificationsEnabled);
        preferencesEditor.putLong(
                "max_count_earn_points_notification", maxCountEarnPointsNotif);
        preferencesEditor.putLong(
                "ads_points", adsPoints);
        preferencesEditor.putLong(
                "survey_points", surveyPoints);
        preferencesEditor.putLong(
                "daily_ads_count", maxDailyRewardedAdWatchCount);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // readers in the same process see the new values straight away.
        preferencesEditor.apply();
    }

    public void setDefaults() {
        // These XML values are what getBoolean and getLong return for any key that no activated
        // fetch has supplied.
        remoteConfig.setDefaultsAsync(R.xml.remote_defaults_settings);
    }

    public void fetchRemoteConfig(Activity activity) {
        // Within the one-hour interval set in the constructor, fetch completes from cached data
        // without contacting the server. The listener is tied to the activity, so it is dropped if
        // the activity stops before the fetch finishes.
        remoteConfig.fetch()
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            Analytics.logEvent(new RemoteSettingsFetchedEvent(true));
                            // The getters return fetched values only after activation, so
                            // activation runs before the cache step.
                            remoteConfig.activate();
                            cacheRemoteSettings();
                        } else {
                            // Nothing is written on failure, so the preferences keep whatever the
                            // last successful fetch stored.
                            Timber.e("Remote config fetch failed");
                            Analytics.logEvent(new RemoteSettingsFetchedEvent(false));
                        }
                    }
                });
    }
}
