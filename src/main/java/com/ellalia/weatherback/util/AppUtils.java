/*
 * Static helpers for wallpaper and permission checks, an unlock check, preference flags, weather
 * descriptions and temperature conversion. Weather descriptions come from spreadsheet resources
 * read with jxl. loadWeatherIconWorkbook opens one workbook per provider on first use and keeps it
 * in a static field. getWeatherDescription finds the weather code in column 0 of the first sheet
 * and reads a language column on the same row. isProUnlocked combines a private flag file, written
 * by createIconFlagFile, with installer checks on three package names read from resources.
 */
package com.ellalia.weatherback.util;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.widget.Toast;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.domain.model.WbWeather;
import com.ellalia.weatherback.settings.domain.WeatherPrefs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;
import timber.log.Timber;
import androidx.core.content.ContextCompat;

public class AppUtils {

    /**
     * The cached workbooks, one per provider, stay null until first requested and are then kept
     * for the life of the process.
     */
    private static Workbook owmWorkbook;
    private static Workbook wwoWorkbook;

    /**
     * createIconFlagFile reports true unless creating the file throws IOException.
     */
    public interface Callback {
        void onResult(boolean success);
    }

    public static void showToastOnUiThread(final Activity activity, final Toast toast) {
        // The caller builds the toast and only show() is deferred; runOnUiThread runs it at once
        // when already on the UI thread.
        activity.runOnUiThread(toast::show);
    }

    public static boolean isWeatherbackWallpaperSet(Context context) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
        // getWallpaperInfo is null when a static image rather than a live wallpaper is set.
        // Otherwise the live wallpaper's package is compared with this app's.
        return wallpaperInfo != null
                && wallpaperInfo.getPackageName().equals(context.getPackageName());
    }

    private static File getIconFlagFile(Context context) {
        // getDir creates the private directory if it is missing. Only the file's existence
        // matters; its content is never read here.
        File dir = context.getDir("icons_hack", Context.MODE_PRIVATE);
        return new File(dir, "i1");
    }

    public static Workbook loadWeatherIconWorkbook(Context context, String weatherProvider)
            throws IOException, BiffException {
        // Provider names must match these strings exactly. Any other name returns null, which
        // getWeatherDescription turns into "unavailable".
        switch (weatherProvider) {
            case "Open Weather Map":
                if (owmWorkbook == null) {
                    // Reading the whole raw resource into a Workbook happens only on the first
                    // call for each provider.
                    InputStream is = context.getResources().openRawResource(R.raw.weatherback_effects_owm);
                    owmWorkbook = Workbook.getWorkbook(is);
                }
                return owmWorkbook;

            case "World Weather Online":
                if (wwoWorkbook == null) {
                    InputStream is = context.getResources().openRawResource(R.raw.weatherback_effects_wwo);
                    wwoWorkbook = Workbook.getWorkbook(is);
                }

                return wwoWorkbook;
            default:
                return null;
        }
    }

    public static boolean isBeforeCutoffDate() {
        // Years count from 1900 and months from 0: 31 December 2021.
        Date cutoffDate = new Date(121, 11, 31);
        Date nowDate = Calendar.getInstance().getTime();
        return nowDate.before(cutoffDate);
    }

    private static boolean isPackageInstalled(PackageManager packageManager, String packagename) {
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (final PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean isInstalledByTrustedStore(PackageManager packageManager,
                                                     Resources resources,
                                                     String packagename) {
        // Absent packages are rejected first, because getInstallerPackageName throws
        // IllegalArgumentException for a package that isn't installed.
        if(!isPackageInstalled(packageManager, packagename)) return false;

        String installer = packageManager.getInstallerPackageName(packagename);

        // A null installer fails the check. Otherwise the installer name must contain one of two
        // resource strings.
        return installer != null &&
                (installer.contains(resources.getString(R.string.mchvnd1)) ||
                        installer.contains(resources.getString(R.string.mchven2)));
    }

    public static boolean isProUnlocked(Context context) {
        Resources resources = context.getResources();
        String oldCutoffPkg = resources.getString(R.string.pro_package_name_old);

        String unlockPkgName = resources.getString(R.string.unlock_package_name);
        String legacyUnlockPackageName = resources.getString(R.string.unlock_legacy_package_name);
        resources.getString(R.string.package_name);

        final PackageManager packageManager = context.getPackageManager();

        // All four checks always run, and any one of them unlocks. For example, the flag file
        // alone is enough with none of the packages installed.
        boolean hasIconHackFile = hasIconFlagFile(context);

        boolean mainInstaller = isInstalledByTrustedStore(packageManager, resources, unlockPkgName);
        boolean legacyInstaller = isInstalledByTrustedStore(packageManager, resources, legacyUnlockPackageName);
        boolean oldCutoffInstaller = isInstalledByTrustedStore(packageManager, resources, oldCutoffPkg);

        return hasIconHackFile || mainInstaller || legacyInstaller || oldCutoffInstaller;
    }

    public static boolean isNotProUnlocked(Context context) {
        return !isProUnlocked(context);
    }

    public static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean areAlarmsEnabled(Context context) {
        // The alarms flag lives in PREF_FILE under prefs_alarms and reads false until enableAlarms
        // writes true. apply saves it asynchronously.
        return PrefsUtils.getPreferences(context).getBoolean("prefs_alarms", false);
    }

    public static void enableAlarms(Context context) {
        PrefsUtils.getEditor(context).putBoolean("prefs_alarms", true).apply();
    }

    private static boolean hasIconFlagFile(Context context) {
        return getIconFlagFile(context).exists();
    }

    public static void createIconFlagFile(Context context, Callback callback) {
        File iconHackFile = getIconFlagFile(context);
        try {
            // An existing file is left as it is, so repeated calls still report success.
            if (!iconHackFile.exists()) {
                iconHackFile.createNewFile();
            }
            callback.onResult(true);
        } catch (IOException e) {
            callback.onResult(false);
        }
    }

    public static boolean isFirstRun() {
        // A first run is one where WeatherPrefs hasn't recorded the initial setup as complete.
        return !WeatherPrefs.isInitialComplete();
    }

    public static boolean isWetConditionCode(int conditionCode) {
        // Returns true for codes 2 and 6 only; every other value returns false.
        return conditionCode == 6 || conditionCode == 2;
    }

    public static String getWeatherDescription(Context context, WbWeather weather,
                                               String weatherProvider) {
        // ForecastIO weather carries its own summary text, so the spreadsheet lookup is skipped
        // for it.
        if (weatherProvider.equals("ForecastIO")) {
            return weather.getSummaryLabel();
        }

        String language = Locale.getDefault().getLanguage();
        int destColumn;
        // The language picks the translation column: "ru" reads column 17, "uk" reads column 18,
        // and any other language reads column 16. For example, a uk_UA default locale gives column
        // 18.
        if (language.substring(0, 2).toLowerCase().equals("ru")) {
            destColumn = 17;
        } else if (language.substring(0, 2).toLowerCase().equals("uk")) {
            destColumn = 18;
        } else {
            destColumn = 16;
        }
        int sourceColumn = 0;
        // -1 means no matching code was found, in which case description stays "unavailable".
        int row = -1;
        String description = "unavailable";
        try {
            Workbook wBook = loadWeatherIconWorkbook(context, weatherProvider);
            if(wBook == null) return "unavailable";
            Sheet wSheet = wBook.getSheet(0);
            Cell[] codes = wSheet.getColumn(sourceColumn);
            // The loop doesn't stop at a match, so when a code appears more than once the last
            // matching row wins. Codes are compared by their String.valueOf text, so code 5
            // matches only a cell reading exactly "5".
            for (Cell cell : codes) {
                if (cell.getContents().equals(String.valueOf(weather.getWeatherCodeLabel()))) {
                    row = cell.getRow();
                }
            }

            if (row != -1) {
                Cell categoryTranslationCell = wSheet.getCell(destColumn, row);
                description = categoryTranslationCell.getContents();
            }
            return description;
        } catch (ArrayIndexOutOfBoundsException e) {
            Timber.tag(AppUtils.class.getSimpleName());
            Timber.e(e, "array index out of bounds");
            return description;
        } catch (NullPointerException e) {
            Timber.tag(AppUtils.class.getSimpleName());
            Timber.e(e, "NPE");
            return description;
        } catch (IOException e) {
            Timber.tag(AppUtils.class.getSimpleName());
            Timber.e(e, "IO");
            return description;
        } catch (BiffException e) {
            Timber.tag(AppUtils.class.getSimpleName());
            Timber.e(e, "XLS");
            return description;
        }
    }

    public static int getDrawableResId(String name) {
        // Resolves a drawable by resource name through getIdentifier. It needs AppContext.init to
        // have run, and returns 0 when no drawable has that name.
        Context context = AppContext.getContext();
        return context.getResources().getIdentifier(
                name, "drawable", context.getPackageName());
    }

    public static float kelvinToCelsius(float kelvinTemp) {
        // For example, 300 K gives 26.85 °C.
        return kelvinTemp - 273.15f;
    }

    public static float celsiusToFahrenheit(float temp) {
        // For example, 20 °C gives 68 °F; fahrenheitToCelsius below reverses it.
        return temp * 1.8f + 32;
    }

    public static float fahrenheitToCelsius(float temp) {
        // For example, 68 °F gives 20 °C.
        return (temp - 32f) / 1.8f;
    }

}
