/*
 * Opens system screens and external pages. setLiveWallpaper asks the system to preview this app's
 * wallpaper service directly. If starting that activity throws, it falls back to the generic live
 * wallpaper chooser and shows a toast asking the user to pick this app's wallpaper. Each path logs
 * its own custom analytics event. The page openers read a URL from string resources and pass it to
 * openUrl, which starts an ACTION_VIEW intent and does nothing when no app can handle it.
 */
package com.ellalia.weatherback.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.widget.Toast;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.wallpaper.WeatherbackWallpaperService;

public class IntentNavigator {

    public static void setLiveWallpaper(Activity context, int requestCode) {
        // The event is logged before the attempt, so it counts every try, including those that
        // fall back to the chooser.
        Analytics.logCustom("main_set_lwp_no_user");
        try {
            ComponentName wallpaperService =
                    new ComponentName(context, WeatherbackWallpaperService.class);

            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            // This extra preselects the app's own service, so the user sees its preview instead of
            // a list.
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, wallpaperService);
            // The result comes back to the activity's onActivityResult under requestCode.
            context.startActivityForResult(intent, requestCode);
        } catch (Exception ignored) {
            // Any exception, not only ActivityNotFoundException, leads to the chooser fallback.
            openWallpaperChooser(context);
        }
    }

    /**
     * Lint flags Toast.makeText calls that lack show(). The toasts handed to showToastOnUiThread
     * are shown there, which lint can't see.
     */
    @SuppressLint("ShowToast")
    private static void openWallpaperChooser(Activity context) {
        final Resources resources = context.getResources();
        try {
            Analytics.logCustom("main_set_lwp_user");
            context.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
            Toast.makeText(context, resources.getString(R.string.please_choose_weatherback),
                    Toast.LENGTH_LONG).show();
            AppUtils.showToastOnUiThread(context, Toast.makeText(context,
                    resources.getString(R.string.please_choose_weatherback), Toast.LENGTH_LONG));
        } catch (final Exception e) {
            // When the chooser can't be opened either, an error message is shown as a toast
            // instead.
            Toast.makeText(context, resources.getString(R.string.error_finding_wallpaper_picker),
                    Toast.LENGTH_SHORT).show();
            AppUtils.showToastOnUiThread(context, Toast.makeText(context,
                    resources.getString(R.string.error_finding_wallpaper_picker), Toast.LENGTH_LONG));
        }
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            // ActivityNotFoundException is swallowed, so with no app able to open the URL the call
            // does nothing.
            context.startActivity(intent);
        } catch (final ActivityNotFoundException ignored) {

        }
    }

    public static void openOtherAppsPage(Context context) {
        String url = context.getResources().getString(R.string.other_apps_url);
        openUrl(context, url);
    }
    public static void openFacebookPage(Context context) {
        String url = context.getResources().getString(R.string.facebook_url_new);
        openUrl(context, url);
    }

    public static void openTwitterPage(Context context) {
        String url = context.getResources().getString(R.string.twitter_url);
        openUrl(context, url);
    }

    public static void openProPage(Context context) {
        String url = context.getResources().getString(R.string.url_market_pro);
        openUrl(context, url);
    }

    public static void openGooglePlusPage(Context context) {
        String url = context.getResources().getString(R.string.gplus_url);
        openUrl(context, url);
    }
}
