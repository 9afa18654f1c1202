/*
 * Turns preferences and stored weather into a RenderVars set of effect intensities for the
 * renderer, in one of two ways. randomEffectVars ignores real weather: it collects the effect keys
 * the preferences allow, keeps a shuffle position in SharedPreferences, and turns on one key's
 * effects at a time, advancing after the configured interval. weatherRenderVars loads the current
 * place and the closest weather record for the selected provider. It sets night and twilight
 * values from where the current time falls around sunrise and sunset, using getInterval and the
 * hour-fraction helpers, then adds provider values from an icon spreadsheet or from the record
 * itself. Both methods end with the same kind of post-processing: global cloud scale, a particle
 * mode with its matching weather code, layer 2 and the wipe flags.
 */
package com.ellalia.weatherback.render2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ellalia.weatherback.domain.model.WbWeather;
import com.ellalia.weatherback.location.storage.LocationRepository;
import com.ellalia.weatherback.location.Place;
import com.ellalia.weatherback.render.RenderVars;
import com.ellalia.weatherback.render.RenderVars.ParticleMode;
import com.ellalia.weatherback.settings.domain.WeatherPrefs;
import com.ellalia.weatherback.domain.WeatherRepository;
import com.ellalia.weatherback.domain.EffectsRepositoryImpl;
import com.ellalia.weatherback.util.AppUtils;
import com.ellalia.weatherback.util.DateUtils;
import com.ellalia.weatherback.util.PrefsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;
import timber.log.Timber;

public class WeatherVarsFormer {
    /**
     * One hour in milliseconds; getInterval builds every window boundary from multiples of it.
     */
    private static final int HOUR_DIVIDER = 1000 * 60 * 60;

    /**
     * Reads a spreadsheet cell holding a whole-number percentage and scales it to 0..1, e.g. "75"
     * gives 0.75. Null or empty contents give 0, and text that is not an integer makes
     * Integer.valueOf throw NumberFormatException.
     */
    private static float percentToFraction(Cell cell) {
        String contents = cell.getContents();
        if (contents != null && !contents.equals("")) {
            return Integer.valueOf(contents) / 100f;
        } else {
            return 0f;
        }
    }

    /**
     * Returns how far, as a fraction of one hour, the clock is from next reaching the sunrise's
     * minute and second. Hours are ignored and a negative difference wraps by adding 1. Example:
     * sunrise 06:20:00 and now 05:50:00 gives 20/60 - 50/60 = -0.5, which wraps to 0.5, the half
     * hour left before sunrise.
     */
    private static float getSunriseHourFraction(Calendar fetchedSunrise, Calendar temp) {
        float fetchedFraction = ((fetchedSunrise.get(Calendar.MINUTE) * 60f) + fetchedSunrise.get(Calendar.SECOND)) / 3600f;
        // The minute term is already a float, so dividing by the int 3600 still yields a
        // fractional value.
        float tempFraction = ((temp.get(Calendar.MINUTE) * 60f) + temp.get(Calendar.SECOND)) / 3600;
        float diffF = fetchedFraction - tempFraction;
        if (diffF < 0) {
            diffF += 1;
        }
        return diffF;
    }

    /**
     * Same arithmetic as getSunriseHourFraction, but measured against the sunset minute and second.
     */
    private static float getSunsetHourFraction(Calendar fetchedSunset, Calendar temp) {
        // Example: sunset 18:45:00 and now 18:50:00 gives 0.75 - 0.8333 = -0.0833, which wraps to
        // 0.9167, the 55 minutes until the clock next shows minute 45.
        float fetchedFraction = ((fetchedSunset.get(Calendar.MINUTE) * 60f) + fetchedSunset.get(Calendar.SECOND)) / 3600f;
        float tempFraction = ((temp.get(Calendar.MINUTE) * 60f) + temp.get(Calendar.SECOND)) / 3600;
        float diffF = fetchedFraction - tempFraction;
        if (diffF < 0) {
            diffF += 1;
        }
        return diffF;
    }

    // Classifies the current time relative to sunrise and sunset into an interval code
    private static int getInterval(Calendar temp, Calendar cSunriseT, Calendar cSunsetT) {
        // A copy of sunset moved back one day and a copy of sunrise moved forward one day let the
        // windows reach across midnight on either side. Cloning leaves the caller's calendars
        // unchanged.
        Calendar cSunsetTY = (Calendar) cSunsetT.clone();
        cSunsetTY.add(Calendar.DAY_OF_YEAR, -1);
        Calendar cSunriseTT = (Calendar) cSunriseT.clone();
        cSunriseTT.add(Calendar.DAY_OF_YEAR, 1);
        // Windows are tested in this order and the first match wins. Where windows overlap, such
        // as a short day where sunrise+1h is later than sunset-1h, the earlier branch decides the
        // code.
        long c = temp.getTimeInMillis();
        long cSunsetTYMillis = cSunsetTY.getTimeInMillis();
        long cSunriseTMillis = cSunriseT.getTimeInMillis();
        long cSunsetTMillis = cSunsetT.getTimeInMillis();
        long cSunriseTTMillis = cSunriseTT.getTimeInMillis();
        // From one hour after sunrise until one hour before sunset.
        if (c >= cSunriseTMillis + HOUR_DIVIDER && c < cSunsetTMillis - (HOUR_DIVIDER)) {
            return 7007;
        } else if (c >= cSunsetTMillis - (HOUR_DIVIDER) && c < cSunsetTMillis) {
            return 7008;
        } else if (c >= cSunsetTMillis && c < cSunsetTMillis + HOUR_DIVIDER) {
            return 7001;
        } else if (c >= cSunsetTMillis + HOUR_DIVIDER && c < cSunsetTMillis + HOUR_DIVIDER * 2) {
            return 7002;
        } else if (c >= cSunsetTMillis + HOUR_DIVIDER * 2 && c < cSunriseTTMillis - HOUR_DIVIDER * 2) {
            return 7003;
        } else if (c >= cSunriseTMillis && c < cSunriseTMillis + HOUR_DIVIDER) {
            return 7006;
        } else if (c >= cSunriseTMillis - HOUR_DIVIDER && c < cSunriseTMillis) {
            return 7005;
        } else if (c >= cSunriseTMillis - HOUR_DIVIDER * 2 && c < cSunriseTMillis - HOUR_DIVIDER) {
            return 7004;
        } else if (c >=cSunsetTYMillis + HOUR_DIVIDER * 2 && c < cSunriseTMillis - HOUR_DIVIDER * 2) {
            return 7003;
        } else if (c >= cSunsetTYMillis + HOUR_DIVIDER && c < cSunsetTYMillis + HOUR_DIVIDER * 2) {
            return 7002;
        } else if (c >= cSunsetTYMillis && c < cSunsetTYMillis + HOUR_DIVIDER) {
            return 7001;
        } else if (c >= cSunriseTTMillis - HOUR_DIVIDER * 2 && c < cSunriseTTMillis - HOUR_DIVIDER) {
            return 7004;
        } else if (c >= cSunriseTTMillis - HOUR_DIVIDER && c < cSunriseTTMillis) {
            return 7005;
        } else {
            return 7000;
        }
    }


    /**
     * Builds RenderVars for shuffle mode. Each enabled effect group gets a key from 1 to 11, one
     * key is selected and persisted across calls, and only that key's fields are set before the
     * shared post-processing.
     */
    public static RenderVars randomEffectVars(Context context) {
        SharedPreferences prefs = PrefsUtils.getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        RenderVars vars = new RenderVars();

        boolean useSun = WeatherPrefs.isUseSunny();
        boolean isCloudEnabled = WeatherPrefs.hasCloudIntensity();
        boolean isLightRainEnabled = WeatherPrefs.isUseLightRain();
        boolean isRainEnabled = WeatherPrefs.isUseRain();
        boolean isDustEnabled = WeatherPrefs.isUseDust();
        boolean isSunsetEnabled = WeatherPrefs.isUseSunset();
        boolean isDarknightEnabled = WeatherPrefs.isDarkEnabled();
        boolean isStarsEnabled = WeatherPrefs.isUseStars();
        boolean isRainLiveEnabled = WeatherPrefs.isRainLive();
        // Fog counts as available when its preference is on and at least one of its two effect
        // entries is unlocked. Thunder, ice and snow each need their single entry unlocked.
        boolean isFogEnabled = WeatherPrefs.isUseFog() && (!EffectsRepositoryImpl.getInstance().isEffectLocked("fog1") || !EffectsRepositoryImpl.getInstance().isEffectLocked("fog2"));
        boolean isThunderEnabled = WeatherPrefs.isUseThunder() && !EffectsRepositoryImpl.getInstance().isEffectLocked("thunder1");
        boolean isIceEnabled = WeatherPrefs.isUseIce() && !EffectsRepositoryImpl.getInstance().isEffectLocked("ice1");
        boolean isSnowEnabled = WeatherPrefs.isUseSnow() && !EffectsRepositoryImpl.getInstance().isEffectLocked("snow1");
        Timber.d("Configuring shuffle values: sun permitted=%s, cloud permitted=%s, light rain permitted=%s moderate rain permitted=%s dust permitted=%s " +
                        "sunset permitted=%s dark permitted=%s stars permitted=%s fog permitted=%s thunder permitted=%s ice permitted=%s snow permitted=%s",
                useSun, isCloudEnabled, isLightRainEnabled, isRainEnabled,
                isDustEnabled, isSunsetEnabled, isDarknightEnabled,
                isStarsEnabled, isFogEnabled, isThunderEnabled, isIceEnabled, isSnowEnabled);
        boolean isWipeRainFogEnabled = WeatherPrefs.isWipeRainFogEnabled();

        // Keys are added in ascending order, and the switch below maps each key back to its
        // fields. A new effect needs both a key here and a case there.
        ArrayList<Integer> chosenKey = new ArrayList<>();
        if (isSnowEnabled) {
            chosenKey.add(1);
        }

        if (isIceEnabled) {
            chosenKey.add(2);
        }

        if (isLightRainEnabled) {
            chosenKey.add(3);
        }

        if (isRainEnabled) {
            chosenKey.add(4);
        }

        // Sun and dust share key 5, and stars and live rain share key 9; the switch sets each half
        // only if its own preference is on.
        if (isDustEnabled || useSun) {
            chosenKey.add(5);
        }

        if (isCloudEnabled) {
            chosenKey.add(6);
        }

        if (isDarknightEnabled) {
            chosenKey.add(7);
        }

        if (isFogEnabled) {
            chosenKey.add(8);
        }

        if (isStarsEnabled || isRainLiveEnabled) {
            chosenKey.add(9);
        }

        if (isSunsetEnabled) {
            chosenKey.add(10);
        }
        if (isThunderEnabled) {
            chosenKey.add(11);
        }
        int chosenKeyIndex;
        int size = chosenKey.size();
        // With nothing enabled, the bare RenderVars is returned, skipping post-processing such as
        // layer and particle mode.
        if (size == 0) {
            return vars;
        }

        try {
            // The returned set is copied into a new list, so listString can be cleared below
            // without altering the set held by SharedPreferences.
            List<String> listString = new ArrayList<>(prefs.getStringSet("pref_random_effects_list", new TreeSet<>()));
            long lastUpdateMillis = prefs.getLong("pref_random_effects_last_update_millis", 0L);
            // State shared across calls: the key set that was active, when the effect last
            // changed, and the index into that sorted key list. The defaults 0 and -1 mean nothing
            // was saved yet.
            int effectIndex = prefs.getInt("pref_random_effects_last_index", -1);
            ArrayList<Integer> savedList = new ArrayList<>();
            for (String i : listString) {
                savedList.add(Integer.valueOf(i));
            }
            // Both lists are sorted so that equals compares contents regardless of set order, and
            // so a saved index points to the same key while the enabled set stays the same.
            Collections.sort(savedList);
            Collections.sort(chosenKey);
            // Validate saved list
            if (!savedList.equals(chosenKey) || lastUpdateMillis == 0L || effectIndex == -1) {
                // It's invalid. Reset.
                listString.clear();
                // Any change in the enabled effects, or any missing state, starts over at a random
                // index and restarts the interval clock.
                for (Integer i : chosenKey) {
                    listString.add(String.valueOf(i));
                }
                editor.putStringSet("pref_random_effects_list", new TreeSet<>(listString));
                editor.putLong("pref_random_effects_last_update_millis", System.currentTimeMillis());
                // nextInt(size) gives 0..size-1; size is at least 1 here because of the earlier
                // empty check.
                chosenKeyIndex = new Random().nextInt(size);
                chosenKey.get(chosenKeyIndex);
                editor.putInt("pref_random_effects_last_index", chosenKeyIndex);
                editor.apply();
            } else {
                // Selected list is valid, so grab the latest effect
                chosenKeyIndex = effectIndex;
                // The shuffle interval is treated as minutes, e.g. 15 gives 900000 ms.
                long millis = WeatherPrefs.getShuffleInterval() * 60L * 1000L; // convert to ms
                // Each call that finds the interval passed moves exactly one step, so a long gap
                // still advances only once. Example: with keys [1, 4, 8], saved index 2 and the
                // interval elapsed, the index becomes 3, wraps to 0, and selects key 1 (snow).
                if (System.currentTimeMillis() - lastUpdateMillis > millis) {
                    // Advance effect
                    chosenKeyIndex++;
                    if (chosenKeyIndex >= savedList.size()) chosenKeyIndex = 0; // Wrap around

                    // Reset last update time
                    editor.putLong("pref_random_effects_last_update_millis", System.currentTimeMillis());
                }
                // Safety check
                if (chosenKeyIndex >= savedList.size()) chosenKeyIndex = 0; // Wrap around
                chosenKey.get(chosenKeyIndex);
                // The index is written back on every call, even when unchanged.
                editor.putInt("pref_random_effects_last_index", chosenKeyIndex);
                editor.apply();
            }

            Timber.d("Effect chosen = " + chosenKey.get(chosenKeyIndex) + ", saved index = " + chosenKeyIndex + ", saved list = " + chosenKey.toString());
            // Each case sets full intensity except cloud, dark and stars, which take the user's
            // percentage preferences, e.g. a cloud intensity of 60 gives 0.6.
            switch (chosenKey.get(chosenKeyIndex)) {
                case 1:
                    vars.snow = 1f;
                    break;
                case 2:
                    vars.ice = 1f;
                    break;
                case 3:
                    vars.drizzle = 1f;
                    break;
                case 4:
                    vars.rain = 1f;
                    break;
                case 5:
                    vars.sun = useSun ? 1f : 0f;
                    vars.dust = isDustEnabled ? 1f : 0f;
                    break;
                case 6:
                    vars.cloud = WeatherPrefs.getCloudIntensity() / 100f;
                    break;
                case 7:
                    vars.dark = WeatherPrefs.getDarkOpacity() / 100f;
                    break;
                case 8:
                    vars.fog = 1f;
                    break;
                case 9:
                    vars.stars = WeatherPrefs.getStarsOpacity() / 100f;
                    vars.rainLive = isRainLiveEnabled ? 1f : 0f;
                    break;
                case 10:
                    vars.sunset = 1f;
                    break;
                case 11:
                    vars.thunder = 1f;
                    break;
            }
        } catch (Exception e) {
            // A failure such as a saved entry that is not a number is printed, and the partial
            // RenderVars still goes through post-processing.
            e.printStackTrace();
        }

        /*
          Post-processing, applicable throughout weather modes
         */

        // Global Cloud Intensity
        vars.globalCloudIntensity = WeatherPrefs.getScaleAdjust() / 100f;

        /*
          Post-calculation, to determine which particle mode should be enabled within the randomEffect mode
          These are determined from the shuffle preferences
          A higher priority rank can supersede a lower priority rank
           1. Rain
           2. Drizzle
           3. Dust
           4. Live Rain (Stars)
         */

        ParticleMode initialMode = ParticleMode.NONE;
        // Only the first non-zero field among rain, drizzle, dust and live rain is tried. For the
        // first three, its drawable preference maps 18, 19 and 21 to RAIN, DRIZZLE and DUST, and
        // any other value leaves NONE.
        vars.particleMode = ParticleMode.NONE; // Default
        if (vars.rain != 0f) {
            int rainDrawable = WeatherPrefs.getRainDrawable();
            if (rainDrawable == 18)
                vars.particleMode = ParticleMode.RAIN;
            if (rainDrawable == 19)
                vars.particleMode = ParticleMode.DRIZZLE;
            if (rainDrawable == 21)
                vars.particleMode = ParticleMode.DUST;
        } else if (vars.drizzle != 0f) {
            int lightRainDrawable = WeatherPrefs.getLightRainDrawable();
            if (lightRainDrawable == 18)
                vars.particleMode = ParticleMode.RAIN;
            if (lightRainDrawable == 19)
                vars.particleMode = ParticleMode.DRIZZLE;
            if (lightRainDrawable == 21)
                vars.particleMode = ParticleMode.DUST;
        } else if (vars.dust != 0f) {
            int dustDrawable = WeatherPrefs.getDustDrawable();
            if (dustDrawable == 18)
                vars.particleMode = ParticleMode.RAIN;
            if (dustDrawable == 19)
                vars.particleMode = ParticleMode.DRIZZLE;
            if (dustDrawable == 21)
                vars.particleMode = ParticleMode.DUST;
        } else if (vars.rainLive != 0f)
            vars.particleMode = ParticleMode.STARS;

        // Ensure that the parent parameter used to determine drawables are changed as well
        if (!(vars.particleMode == initialMode)) {
            // Each particle mode writes its matching code: RAIN 18, DRIZZLE 19, DUST 21, STARS 20.
            switch (vars.particleMode) {
                case RAIN:
                    vars.weatherCode = 18;
                    break;
                case DRIZZLE:
                    vars.weatherCode = 19;
                    break;
                case DUST:
                    vars.weatherCode = 21;
                    break;
                case STARS:
                    vars.weatherCode = 20;
                    break;

            }
            vars.layer = 2;
        } else {
            // With no particle mode the code falls back to 18; layer is 2 in both branches.
            vars.weatherCode = 18;
            vars.layer = 2;
        }

        // Both wipe fields mirror the same preference.
        if (isWipeRainFogEnabled) {
            vars.wipeRainFog = 1f;
        } else {
            vars.wipeRainFog = 0f;
        }

        if (isWipeRainFogEnabled) {
            vars.wipeRainFogAlt = 1f;
        } else {
            vars.wipeRainFogAlt = 0f;
        }


        return vars;
    }

    /**
     * Builds RenderVars from real weather. Time of day sets twilight and night values first,
     * provider data then overrides or raises them, and global limits and particle selection
     * follow. A missing location or weather record yields a default RenderVars.
     */
    public static RenderVars weatherRenderVars(Context context) {
        Place location = LocationRepository.getInstance().getLocation();

        if (location == null) {
            Timber.tag(WeatherVarsFormer.class.getSimpleName());
            Timber.e(new IllegalStateException("Location stored is null. Proceeding with empty rendering"));
            return new RenderVars();
        }

        Log.d("TestingDev", "location -> " + location.getCity() + " lat,lng " + location.getLongitude() + "," + location.getLatitude());
        String currentWeatherFetcher = WeatherPrefs.getCurrentWeatherProvider();
        Log.d("TestingDev", "currentWeatherFetcher " + currentWeatherFetcher);
        // The closest record for the selected provider and place; a null result ends with empty
        // rendering below.
        WbWeather closestMatchWeather = WeatherRepository.getInstance().findClosestWeather(currentWeatherFetcher, location);

        if (closestMatchWeather == null) {
            Timber.tag(WeatherVarsFormer.class.getSimpleName());
            Timber.e(new IllegalStateException("Closest match weather is null. Proceeding with empty rendering"));
            return new RenderVars();
        }

        Timber.tag(WeatherVarsFormer.class.getSimpleName());
        Timber.d("Requesting weather render values on weather provider=%s ,location=%s,weather=%s", currentWeatherFetcher, location.getDisplayName(), closestMatchWeather.toString());

        int weatherCode = closestMatchWeather.getWeatherCode();
        float weatherFTemp = closestMatchWeather.getTempCelsiusLabel();
        long sunrise = closestMatchWeather.getSunriseTimeLabel();
        long sunset = closestMatchWeather.getSunsetTimeLabel();
        // These flags are local copies. The night intervals switch useSun and isDustEnabled off,
        // so the provider step leaves sun and dust at zero at night.
        boolean isUseSunset = WeatherPrefs.isUseSunset();
        boolean useSun = WeatherPrefs.isUseSunny();
        boolean isCloudEnabled = WeatherPrefs.hasCloudIntensity();
        boolean isLightRainEnabled = WeatherPrefs.isUseLightRain();
        boolean isRainEnabled = WeatherPrefs.isUseRain();
        boolean isDustEnabled = WeatherPrefs.isUseDust();
        boolean isDarknightEnabled = WeatherPrefs.isDarkEnabled();
        boolean isStarsEnabled = WeatherPrefs.isUseStars();
        boolean isRainLiveEnabled = WeatherPrefs.isRainLive();
        boolean isThunderEnabled = WeatherPrefs.isUseThunder();
        boolean isFogEnabled = WeatherPrefs.isUseFog();
        boolean isIceEnabled = WeatherPrefs.isUseIce();
        boolean isSnowEnabled = WeatherPrefs.isUseSnow();
        boolean isWipeRainFog = WeatherPrefs.isWipeRainFogEnabled();

        // Sunrise and sunset keep their fetched time of day but are moved to today's day of year,
        // so getInterval compares against today's events even when the record was fetched on an
        // earlier day.
        Calendar temp = DateUtils.getUsCalendar();
        Calendar cSunrise = DateUtils.getUsCalendar();
        cSunrise.setTimeInMillis(sunrise);
        cSunrise.set(Calendar.DAY_OF_YEAR, temp.get(Calendar.DAY_OF_YEAR));
        Calendar cSunset = DateUtils.getUsCalendar();
        cSunset.setTimeInMillis(sunset);
        cSunset.set(Calendar.DAY_OF_YEAR, temp.get(Calendar.DAY_OF_YEAR));


        RenderVars vars = new RenderVars();
        // sunVal scales the provider's sun and dust values; only the hour before sunrise and the
        // hour before sunset can set it below 1.
        float sunVal = 1.0f;
        int interval = getInterval(temp, cSunrise, cSunset);
        Timber.d("interval: %s", interval);

        float hourFraction;
        float sunFraction;
        switch (interval) {
            case 7000:
                // Outside every window nothing else is computed, including cloud limits and
                // particle mode.
                return vars;
            case 7001:
                // First hour after sunset, e.g. 15 minutes in: hourFraction is 0.75, giving sunset
                // 0.75, dark 0.875, and stars and live rain 0.375.
                hourFraction = getSunsetHourFraction(cSunset, temp);

                vars.sunset = isUseSunset ? hourFraction : 0f;
                vars.dark = isDarknightEnabled ? 0.5f + (0.5f * hourFraction) : 0f;
                vars.stars = isStarsEnabled ? (0.5f * hourFraction) : 0f;
                vars.rainLive = isRainLiveEnabled ? (0.5f * hourFraction) : 0f;

                useSun = false;
                isDustEnabled = false;
                sunVal = 1f;
                break;
            case 7002:
                // Example: 75 minutes after an 18:45 sunset, hourFraction is 0.75, so stars and
                // live rain are 0.875 and dark is full.
                hourFraction = getSunsetHourFraction(cSunset, temp);

                vars.sunset = isUseSunset ? (hourFraction) : 0f;
                vars.dark = isDarknightEnabled ? 1f : 0f;
                vars.stars = isStarsEnabled ? 0.5f * hourFraction + 0.5f : 0f;
                vars.rainLive = isRainLiveEnabled ? 0.5f * hourFraction + 0.5f : 0f;

                useSun = false;
                isDustEnabled = false;
                sunVal = 1f;
                break;
            case 7003:
                // Deep night: dark, stars and live rain are full and sunset is off.
                vars.sunset = 0f;
                vars.dark = isDarknightEnabled ? 1f : 0f;
                vars.stars = isStarsEnabled ? 1f : 0f;
                vars.rainLive = isRainLiveEnabled ? 1f : 0f;

                useSun = false;
                isDustEnabled = false;
                sunVal = 1f;
                break;
            case 7004:

                vars.sunset = 0f;
                vars.dark = isDarknightEnabled ? 1f : 0f;
                // Example: 90 minutes before a 06:20 sunrise, the sunrise fraction is 0.5, giving
                // stars 0.75.
                vars.stars = isStarsEnabled ? 0.5f * getSunriseHourFraction(cSunrise, temp) + 0.5f : 0f;
                vars.rainLive = isRainLiveEnabled ? 0.5f * getSunriseHourFraction(cSunrise, temp) + 0.5f : 0f;

                useSun = false;
                isDustEnabled = false;
                sunVal = 1f;
                break;
            case 7005:
                // Example: 15 minutes before sunrise, hourFraction is 0.25 and sunFraction is
                // 0.75. That gives sunset 0.75, dark 0.625 and stars 0.125, and provider sun and
                // dust are later scaled by 0.75.
                sunFraction = 1f - getSunriseHourFraction(cSunrise, temp);
                hourFraction = getSunriseHourFraction(cSunrise, temp);

                vars.sunset = isUseSunset ? (sunFraction) : 0f;
                vars.dark = isDarknightEnabled ? (0.5f + (0.5f * hourFraction)) : 0f;
                vars.stars = isStarsEnabled ? (0.5f * hourFraction) : 0f;
                vars.rainLive = isRainLiveEnabled ? (0.5f * hourFraction) : 0f;


                sunVal = useSun ? sunFraction : 0f;

                break;

            case 7006:
                // Example: 15 minutes after sunrise, hourFraction is 0.75, giving sunset 0.75 and
                // dark 0.125.
                hourFraction = getSunriseHourFraction(cSunrise, temp);

                vars.sunset = isUseSunset ? hourFraction : 0f;
                vars.dark = isDarknightEnabled ? 0.5f - (hourFraction * 0.5f) : 0f;
                vars.stars = 0f;
                vars.rainLive = 0f;

                sunVal = 1f;
                break;
            case 7007:
                // Daytime clears every time-of-day effect.
                vars.sunset = 0f;
                vars.dark = 0f;
                vars.stars = 0f;
                vars.rainLive = 0f;

                sunVal = 1f;
                break;
            case 7008:
                // Example: 15 minutes before sunset, sunFraction is 0.25, giving sunset 0.75 and
                // dark 0.375, and provider sun and dust are scaled by 0.25.
                sunFraction = getSunsetHourFraction(cSunset, temp);

                vars.sunset = isUseSunset ? (1f - sunFraction) : 0f;
                vars.dark = isDarknightEnabled ? 0.5f - (sunFraction * 0.5f) : 0f;
                vars.stars = 0f;
                vars.rainLive = 0f;

                sunVal = useSun ? sunFraction : 0f;
                break;
        }
        Log.d("TestingDev", "currentWeatherFetcher " + currentWeatherFetcher);
        // Only the named providers add weather effects; any other name falls to default and keeps
        // just the time-of-day values.
        switch (currentWeatherFetcher) {
            case "Open Weather Map":
            case "World Weather Online":
                try {
                    Workbook bookRender = AppUtils.loadWeatherIconWorkbook(context, currentWeatherFetcher);
                    // A null workbook skips the lookup and keeps the time-of-day values.
                    if (bookRender != null) {
                        Sheet sheetRender = bookRender.getSheet(0);
                        int row = -1;
                        // Column 0 holds weather codes. The loop does not stop at a match, so the
                        // last matching row is used.
                        for (Cell cell : sheetRender.getColumn(0)) {
                            String code = cell.getContents();
                            if (code.equals(String.valueOf(weatherCode))) {
                                row = cell.getRow();

                            }
                        }

                        // Columns by index: 3 sunset, 5 thunder, 6 fog, 7 dark, 8 cloud, 9 sun, 10
                        // dust, 11 rain, 12 drizzle, 13 ice, 14 snow. Sunset, dark and cloud only
                        // raise the time-of-day value; the others overwrite it.
                        if (row != -1) {
                            if (isUseSunset) {
                                float sunsetVal = percentToFraction(sheetRender.getCell(3, row));
                                if (sunsetVal > vars.sunset)
                                    vars.sunset = sunsetVal;
                            }
                            if (isThunderEnabled)
                                vars.thunder = percentToFraction(sheetRender.getCell(5, row));
                            if (isFogEnabled)
                                vars.fog = percentToFraction(sheetRender.getCell(6, row));
                            if (useSun) {
                                vars.sun = percentToFraction(sheetRender.getCell(9, row)) * sunVal;
                            }
                            if (isDarknightEnabled) {
                                float darkVal = percentToFraction(sheetRender.getCell(7, row));
                                if (darkVal > vars.dark)
                                    vars.dark = darkVal;
                            }
                            if (isCloudEnabled) {
                                float cloudVal = percentToFraction(sheetRender.getCell(8, row)); // Only override it if is current > cached
                                if (cloudVal > vars.cloud) vars.cloud = cloudVal;
                            }
                            if (isDustEnabled)
                                vars.dust = percentToFraction(sheetRender.getCell(10, row)) * sunVal;

                            if (isRainEnabled)
                                vars.rain = percentToFraction(sheetRender.getCell(11, row));
                            if (isLightRainEnabled)
                                vars.drizzle = percentToFraction(sheetRender.getCell(12, row));
                            if (isIceEnabled)
                                vars.ice = percentToFraction(sheetRender.getCell(13, row));
                            if (isSnowEnabled)
                                vars.snow = percentToFraction(sheetRender.getCell(14, row));

                            // Keep the sunset at least 80% intense for weather code 721
                            if (weatherCode == 721) {
                                if (vars.sunset < 0.8f)
                                    vars.sunset = 0.8f;
                            }

                        }
                    }

                } catch (ArrayIndexOutOfBoundsException e) {
                    Timber.tag(WeatherVarsFormer.class.getSimpleName());
                    Timber.e(e, "Array index exception");
                    // Each failure returns the values computed so far, without the post-processing
                    // below.
                    return vars;
                } catch (IOException e) {
                    Timber.tag(WeatherVarsFormer.class.getSimpleName());
                    Timber.e(e, "IO");
                    return vars;
                } catch (BiffException e) {
                    Timber.tag(WeatherVarsFormer.class.getSimpleName());
                    Timber.e(e, "XLS");
                    return vars;
                }
                break;
            case "ForecastIO":
                // Values come straight from the weather record. As on the spreadsheet path, cloud
                // only raises the current value, and sun and dust are scaled by sunVal.
                if (isThunderEnabled)
                    vars.thunder = closestMatchWeather.getThunderLabel();
                if (isFogEnabled)
                    vars.fog = closestMatchWeather.getFogLabel();
                if (useSun)
                    vars.sun = closestMatchWeather.getLightLabel() * sunVal;
                if (isCloudEnabled) {
                    if (closestMatchWeather.getCloudLabel() > vars.cloud)
                        vars.cloud = closestMatchWeather.getCloudLabel();
                }
                if (isDustEnabled)
                    vars.dust = closestMatchWeather.getDustLabel() * sunVal;
                if (isRainEnabled)
                    vars.rain = closestMatchWeather.getRainLabel();

                if (isLightRainEnabled)
                    vars.drizzle = closestMatchWeather.getDrizzleLabel();

                if (isIceEnabled)
                    vars.ice = closestMatchWeather.getIceLabel();

                if (isSnowEnabled)
                    vars.snow = closestMatchWeather.getSnowLabel();
                break;
            default:
        }

        // Freezing overrides any provider value, e.g. -2 °C forces ice to 1 whenever ice is
        // enabled.
        if (isIceEnabled && weatherFTemp <= 0) {
            vars.ice = 1f; // Force enable this at 100% if temp is <= 0C
        }

        // A cloud value that is already set is lifted to at least the cloud intensity preference,
        // so 0.3 with a preference of 60 becomes 0.6. With no cloud but clouds enabled, the global
        // cloud intensity preference is used instead.
        if (vars.cloud > 0f) {
            vars.cloud = Math.max(vars.cloud, WeatherPrefs.getCloudIntensity() / 100f);
        } else if (isCloudEnabled) {
            vars.cloud = Math.max(vars.cloud, WeatherPrefs.getGlobalCloudIntensity() / 100f);
        }

        // Cap stars and dark at the user's opacity preferences
        if (vars.stars > 0f)
            vars.stars = Math.min(vars.stars, WeatherPrefs.getStarsOpacity() / 100f);
        // Example: dark 1.0 with a dark opacity of 70 ends at 0.7.
        if (vars.dark > 0f)
            vars.dark = Math.min(vars.dark, WeatherPrefs.getDarkOpacity() / 100f);


        // Without the pro unlock, rain folds into drizzle and fog, rain and snow are cleared; rain
        // 0.8 with drizzle 0.2 becomes drizzle 0.8 and rain 0. The rain branch of particle
        // selection below is then never taken.
        if (!AppUtils.isProUnlocked(context)) {
            if (vars.rain > vars.drizzle)
                vars.drizzle = vars.rain;
            vars.fog = 0f;
            vars.rain = 0f;
            vars.snow = 0f;
        }

        /*
          Post-processing, applicable throughout weather modes
         */

        // Global Cloud Intensity
        vars.globalCloudIntensity = WeatherPrefs.getScaleAdjust() / 100f;
        /*
           Post-calculation, to determine which particle mode should be enabled
           A higher priority rank can supersede a lower priority rank
            1. Rain
            2. Drizzle
            3. Dust
            4. Live Rain (Stars)
          */
        ParticleMode initialMode = ParticleMode.NONE;
        // Narrower than shuffle mode. Rain picks a mode only with drawable 18 or 19, drizzle only
        // with light-rain drawable 18 (giving DRIZZLE), and dust only with drawable 21. Only the
        // first non-zero field is tried, so otherwise the mode stays NONE unless live rain alone
        // is set.
        vars.particleMode = ParticleMode.NONE; // Default
        if (vars.rain != 0f) {
            int rainDrawable = WeatherPrefs.getRainDrawable();
            if (rainDrawable == 18)
                vars.particleMode = ParticleMode.RAIN;
            if (rainDrawable == 19)
                vars.particleMode = ParticleMode.DRIZZLE;
        } else if (vars.drizzle != 0f) {
            int lightRainDrawable = WeatherPrefs.getLightRainDrawable();
            if (lightRainDrawable == 18)
                vars.particleMode = ParticleMode.DRIZZLE;
        } else if (vars.dust != 0f) {
            int dustDrawable = WeatherPrefs.getDustDrawable();
            if (dustDrawable == 21)
                vars.particleMode = ParticleMode.DUST;
        } else if (vars.rainLive != 0f)
            vars.particleMode = ParticleMode.STARS;

        // Ensure that the parent parameter used to determine drawables are changed as well
        if (vars.particleMode != initialMode) {
            // The same mode-to-code mapping as shuffle mode.
            switch (vars.particleMode) {
                case RAIN:
                    vars.weatherCode = 18;
                    break;
                case DRIZZLE:
                    vars.weatherCode = 19;
                    break;
                case DUST:
                    vars.weatherCode = 21;
                    break;
                case STARS:
                    vars.weatherCode = 20;
                    break;
            }
        } else {
            // No particle mode selected: default to the drizzle code
            vars.weatherCode = vars.particleMode == ParticleMode.RAIN ? 18 : 19;
        }
        // Layer is 2 whatever mode is chosen.
        vars.layer = 2;

        if (isWipeRainFog) {
            vars.wipeRainFog = 1f;
        } else {
            vars.wipeRainFog = 0f;
        }

        if (isWipeRainFog) {
            vars.wipeRainFogAlt = 1f;
        } else {
            vars.wipeRainFogAlt = 0f;
        }

        Timber.d(vars.toString());
        return vars;
    }

}
