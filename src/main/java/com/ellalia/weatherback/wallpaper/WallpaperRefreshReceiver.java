package com.ellalia.weatherback.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the refresh broadcast to the service's engine, which reloads the background and effects.
 */
class WallpaperRefreshReceiver extends BroadcastReceiver {

    private final WeatherbackWallpaperService service;

    WallpaperRefreshReceiver(WeatherbackWallpaperService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // engine stays null until the system first asks for an engine, and then there is nothing
        // to reload.
        if (service.engine != null) {
            service.engine.reload();
        }
    }
}
