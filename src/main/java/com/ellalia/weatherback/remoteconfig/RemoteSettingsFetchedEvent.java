package com.ellalia.weatherback.remoteconfig;

import com.crashlytics.android.answers.CustomEvent;

/**
 * Analytics event which indicates that the remote
 * settings have been fetched via FireBase Remote Config,
 * and also carries the result of the fetch operation.
 */
public class RemoteSettingsFetchedEvent extends CustomEvent {

    /**
     * Logged under the name "remote_settings_fetched"; the result is sent as the text "true" or
     * "false" under "Success".
     */
    public RemoteSettingsFetchedEvent(boolean isFetchSuccessful) {
        super("remote_settings_fetched");
        super.putCustomAttribute("Success", String.valueOf(isFetchSuccessful));
    }
}
