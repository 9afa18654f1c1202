/*
 * Live wallpaper service that hands out an OverlayEngine and reacts to a refresh broadcast.
 * onCreate loads preferences, registers the refresh receiver and starts data rescheduling.
 * onDestroy unregisters that receiver. sendReloadBroadcast lets other code trigger a rerender
 * through the same action.
 */
package com.ellalia.weatherback.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.service.wallpaper.WallpaperService;

import com.ellalia.weatherback.domain.DataManagementService;
import com.flurry.android.FlurryAgent;

public class WeatherbackWallpaperService extends WallpaperService {

    static final String logTag = WeatherbackWallpaperService.class.getSimpleName();

    private WallpaperRefreshReceiver refreshReceiver;

    SharedPreferences prefs;
    OverlayEngine engine;


    /** Request that the wallpaper rerenders itself by broadcasting the refresh action. */
    public static void sendReloadBroadcast(Context context) {
        FlurryAgent.logEvent("wallpaper_refresh");
        // This action string must match the filter built in onCreate, or the receiver never fires.
        Intent refreshWallpaper = new Intent("com.ellalia.weatherback.ACTION_REFRESH_WALLPAPER");
        context.sendBroadcast(refreshWallpaper);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences("shared_prefs", MODE_PRIVATE);
        refreshReceiver = new WallpaperRefreshReceiver(this);
        IntentFilter refreshFilter = new IntentFilter("com.ellalia.weatherback.ACTION_REFRESH_WALLPAPER");
        registerReceiver(refreshReceiver, refreshFilter);
        DataManagementService.startRescheduleService(this);
    }

    @Override
    public Engine onCreateEngine() {
        // Only the most recently created engine stays in the field; a later call replaces the
        // earlier reference.
        engine = new OverlayEngine(this);
        return engine;
    }

    @Override
    public void onDestroy() {
        // Balances the registration in onCreate so the receiver is not left registered after the
        // service is gone.
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }
}
