/*
 * Wraps one process-wide SharedPreferences instance with typed static getters and setters for
 * weather settings. These cover update timestamps, effect toggles, drawable choices, opacities,
 * the shuffle interval, the provider and the temperature unit. Each getter supplies its own
 * default for a missing key, and each setter writes through apply(), so a later read sees the new
 * value at once. The per-effect use flags and drawable values are coupled: choosing a drawable
 * first switches its effect on, and turning some effects off also overwrites the stored drawable
 * with a fixed number. Shuffle intervals are stored as the integers 0, 1, 5, 15, 30, 60 and 120,
 * and two static maps built at class load convert them to and from display labels.
 */
package com.ellalia.weatherback.settings.domain;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.util.AppContext;
import com.ellalia.weatherback.util.PrefsUtils;

import java.util.HashMap;

public final class WeatherPrefs {


    /**
     * Resolved once when the class loads, so AppContext must already hold a context the first time
     * any member of WeatherPrefs is touched. Every accessor below reads and writes this single
     * instance.
     */
    private static final SharedPreferences preferences = PrefsUtils.getPreferences(AppContext
            .getContext());

    /**
     * setShuffleInterval looks labels up here, so only the seven labels put in the static block
     * are accepted.
     */
    static HashMap<String, Integer> shuffleIntervalByLabel = new HashMap<>();

    /**
     * The reverse of shuffleIntervalByLabel, used by getShuffleLabel. Both maps must list the same
     * seven pairs, or a round trip from label to interval and back yields a different label or
     * null.
     */
    static HashMap<Integer, String> shuffleLabelByInterval = new HashMap<>();

    static {
        AppContext.getString(R.string.fahrenheit);

        Context context = AppContext.getContext();

        // Keys come from string resources, so they match whatever localized labels the resources
        // returned when this block ran.
        shuffleIntervalByLabel.put(context.getString(R.string.shuffle_off), 0);
        shuffleIntervalByLabel.put(context.getString(R.string.shuffle_1), 1);
        shuffleIntervalByLabel.put(context.getString(R.string.shuffle_5), 5);
        shuffleIntervalByLabel.put(context.getString(R.string.shuffle_15), 15);
        shuffleIntervalByLabel.put(context.getString(R.string.shuffle_30), 30);
        shuffleIntervalByLabel.put(context.getString(R.string.shuffle_1_hour), 60);
        shuffleIntervalByLabel.put(context.getString(R.string.shuffle_2_hour), 120);

        shuffleLabelByInterval.put(0, context.getString(R.string.shuffle_off));
        shuffleLabelByInterval.put(1, context.getString(R.string.shuffle_1));
        shuffleLabelByInterval.put(5, context.getString(R.string.shuffle_5));
        shuffleLabelByInterval.put(15, context.getString(R.string.shuffle_15));
        shuffleLabelByInterval.put(30, context.getString(R.string.shuffle_30));
        shuffleLabelByInterval.put(60, context.getString(R.string.shuffle_1_hour));
        shuffleLabelByInterval.put(120, context.getString(R.string.shuffle_2_hour));

    }

    /**
     * Used both as the default unit and as the value isCelsius compares against. The stored unit
     * is therefore a localized display label, not a fixed code.
     */
    private final static String celsiusLabel = AppContext.getString(R.string.celsius);

    /**
     * These are the names disableWeatherType switches on. RAIN's value is "MODERATE RAIN" and
     * LIGHT_RAIN's is "LIGHT RAIN", so callers must pass the constants rather than strings built
     * from the names.
     */
    public static final String SUN = "SUN";

    public static final String COLD = "COLD";

    public static final String FOG = "FOG";

    public static final String LIGHT_RAIN = "LIGHT RAIN";

    public static final String RAIN = "MODERATE RAIN";

    public static final String ICE = "ICE";

    public static final String STARS = "STARS";

    public static final String SUNSET = "SUNSET";

    public static final String DUST = "DUST";

    public static final String THUNDER = "THUNDER";

    /**
     * Public, unlike the keys below, so code outside this class can refer to the temperature unit
     * entry directly.
     */
    public static final String TEMP_DISPL_UNIT = "temp_displ_unit";

    /**
     * Returned by getCurrentWeatherProvider when no provider has been stored.
     */
    public static final String OWM = "Open Weather Map";

    /**
     * Preference keys are used verbatim. Changing any string leaves the value saved under the old
     * key unread, and the getter falls back to its default.
     */
    private static final String CURRENT_WEATHER_PROVIDER =
            "current_weather_provider";

    private static final String USE_CELLULAR =
            "use_cellular";

    private static final String AUTO_LOCATION =
            "use_auto_location";

    private static final String LAST_UPDATE_OWM_CURRENT =
            "prefs_user_last_update_owm_current";

    private static final String LAST_UPDATE_OWM_FORECAST =
            "prefs_user_last_update_owm_forecast";

    private static final String LAST_UPDATE_FIO =
            "prefs_user_last_update_fio";

    private static final String LAST_UPDATE_WWO =
            "prefs_user_last_update_wwo";

    private static final String SHUFFLE_INTERVAL =
            "shuffle_interval";

    private static final String FRONT_SCALE_ADJUST =
            "scale_adjust";

    private static final String INITIAL_COMPLETE =
            "initial_complete";

    private static final String GLOBAL_CLOUD_INTENSITY =
            "pref_weather_cloud_global_intensity";

    private static final String CLOUD_INTENSITY =
            "pref_weather_cloud_intensity";

    private static final String FOG_DRAWABLE =
            "pref_weather_fog_drawable";

    private static final String DUST_DRAWABLE =
            "pred_weather_dust_drawable";

    private static final String LIGHT_RAIN_DRAWABLE =
            "pref_weather_light_rain_drawable";

    private static final String RAIN_DRAWABLE =
            "pref_weather_rain_drawable";

    private static final String RAIN_LIVE_DRAWABLE =
            "pref_weather_rain_live_drawable";

    private static final String STARS_DRAWABLE =
            "pref_weather_stars_drawable";

    private static final String SUN_DRAWABLE =
            "pref_weather_sun_drawable";

    private static final String WEATHER_DARK_ENABLED =
            "use_dark";

    private static final String WEATHER_DARK_OPACITY =
            "pref_weather_dark_opacity";

    private static final String WEATHER_USE_FOG =
            "use_fog";

    private static final String WEATHER_USE_LIGHT_RAIN =
            "use_rain_light";

    private static final String WEATHER_USE_RAIN =
            "use_rain";

    private static final String WEATHER_USE_STAR =
            "use_stars";

    private static final String WEATHER_USE_SUNNY =
            "use_sunny";

    private static final String WEATHER_USE_SUNSET =
            "use_sunset";

    private static final String WEATHER_USE_ICE =
            "use_ice";

    private static final String WEATHER_USE_SNOW =
            "use_snow";

    private static final String WEATHER_USE_THUNDER =
            "use_thunder";

    private static final String WEATHER_USE_DUST =
            "use_dust";

    private static final String WEATHER_NOTIF_USE =
            "weather_notif_use";

    private static final String STARS_OPACITY =
            "pref_weather_stars_opacity";

    private static final String WIPE_RAIN_FOG_ENABLED =
            "wipe_rain_fog_enabled";

    /**
     * Empty, because all state lives in static members and an instance carries nothing.
     */
    WeatherPrefs() {
    }


    // Public Methods =============================================================================

    public static void disableWeatherType(String type) {
        // Unknown types are ignored, and a null type throws from the string switch.
        switch (type) {
            // Cases whose effect has a drawable setting (light rain, rain, stars, fog, dust, sun)
            // also overwrite that drawable through their setUse call. Ice, snow, sunset and
            // thunder only clear the flag.
            case LIGHT_RAIN: setUseLightRain(false);
                break;
            case RAIN: setUseRain(false);
                break;
            case STARS: setUseStars(false);
                break;
            case FOG: setUseFog(false);
                break;
            case ICE: setUseIce(false);
                break;

            // COLD clears the snow flag; ICE is handled separately above.
            case COLD: setUseSnow(false);
                break;

            case DUST: setUseDust(false);
                break;

            case SUNSET: setUseSunset(false);
                break;

            case THUNDER: setUseThunder(false);
                break;
            case SUN: setUseSunny(false);
                break;
        }
    }

    /**
     * Each of the four last-update timestamps has its own key and reads -177 until its setter
     * runs. The setters store whatever long they are given, unchecked.
     */
    public static long getLastUpdateFio() {
        return preferences.getLong(LAST_UPDATE_FIO, -177);
    }

    public static long getLastUpdateOwmCurrent() {
        return preferences.getLong(LAST_UPDATE_OWM_CURRENT, -177);
    }

    public static long getLastUpdateOwmForecast() {
        return preferences.getLong(LAST_UPDATE_OWM_FORECAST, -177);
    }

    public static long getLastUpdateWwo() {
        return preferences.getLong(LAST_UPDATE_WWO, -177);
    }

    public static void setLastUpdateFio(long time) {
        preferences.edit().putLong(LAST_UPDATE_FIO, time).apply();
    }

    public static void setLastUpdateOwmCurrent(long time) {
        preferences.edit().putLong(LAST_UPDATE_OWM_CURRENT, time).apply();
    }

    public static void setLastUpdateOwmForecast(long time) {
        preferences.edit().putLong(LAST_UPDATE_OWM_FORECAST, time).apply();
    }

    public static void setLastUpdateWwo(long time) {
        preferences.edit().putLong(LAST_UPDATE_WWO, time).apply();
    }

    /**
     * With nothing stored, the default interval 0 gives the shuffle_off label. Any stored interval
     * outside the seven mapped values returns null.
     */
    public static String getShuffleLabel(){

       return shuffleLabelByInterval.get(getShuffleInterval());
    }

    /**
     * Defaults to 15. hasCloudIntensity counts only values above 0, so storing 0 or a negative
     * number makes it report no clouds.
     */
    public static int getCloudIntensity() {
        return preferences.getInt(CLOUD_INTENSITY, 15);
    }

    public static String getCurrentWeatherProvider() {
        return preferences.getString(CURRENT_WEATHER_PROVIDER, OWM);
    }

    /**
     * Defaults to 80. isDarkEnabled also requires this to be above 0.
     */
    public static int getDarkOpacity() {
        return preferences.getInt(WEATHER_DARK_OPACITY, 80);
    }

    /**
     * Defaults to 21 while unset; after setUseDust(false) it reads -424.
     */
    public static int getDustDrawable() {
        return preferences.getInt(DUST_DRAWABLE, 21);
    }

    /**
     * Defaults to -423, the same value setUseFog(false) writes, so an unset fog drawable and a
     * disabled one read alike.
     */
    public static int getFogDrawable() {
        return preferences.getInt(FOG_DRAWABLE, -423);
    }

    public static int getGlobalCloudIntensity() {
        return preferences.getInt(GLOBAL_CLOUD_INTENSITY, 15);
    }

    /**
     * Both rain drawables default to 3. Disabling either effect stores -420 in its key.
     */
    public static int getLightRainDrawable() {
        return preferences.getInt(LIGHT_RAIN_DRAWABLE, 3);
    }

    public static int getRainDrawable() {
        return preferences.getInt(RAIN_DRAWABLE, 3);
    }

    public static int getScaleAdjust() {
        return preferences.getInt(FRONT_SCALE_ADJUST, 0);
    }

    public static int getShuffleInterval() {
        return preferences.getInt(SHUFFLE_INTERVAL, 0);
    }

    /**
     * Defaults to 6; setUseSunny(false) replaces it with -444.
     */
    public static int getSunDrawable() {
        return preferences.getInt(SUN_DRAWABLE, 6);
    }

    public static int getStarsOpacity() {
        return preferences.getInt(STARS_OPACITY, 100);
    }

    /**
     * Defaults to 12; setUseStars(false) replaces it with -422.
     */
    public static int getStarsDrawable() {
        return preferences.getInt(STARS_DRAWABLE, 12);
    }

    public static String getTempDisplayUnit() {
        return preferences.getString(TEMP_DISPL_UNIT, celsiusLabel);
    }

    public static boolean hasCloudIntensity() {
        return getCloudIntensity() > 0;
    }

    /**
     * True when nothing is stored, because the default is celsiusLabel itself. Any stored string
     * that differs from the current celsius label gives false.
     */
    public static boolean isCelsius(){
        return preferences.getString(TEMP_DISPL_UNIT, celsiusLabel).equals(celsiusLabel);
    }

    /**
     * Needs both the use_dark flag (default true) and an opacity above 0. For example, the flag
     * true with opacity 0 still returns false.
     */
    public static boolean isDarkEnabled() {
        boolean enabled = preferences.getBoolean(WEATHER_DARK_ENABLED, true);
        boolean hasOpacity = getDarkOpacity() > 0;

        return enabled && hasOpacity;
    }

    public static boolean isInitialComplete() {
        return preferences.getBoolean(INITIAL_COMPLETE, false);
    }

    /**
     * Defaults to true. It is cleared by setRainLive(false) and also as a side effect of
     * setUseStars(false).
     */
    public static boolean isRainLive() {
        return preferences.getBoolean(RAIN_LIVE_DRAWABLE, true);
    }

    public static boolean isUseAutoLocation() {
        return preferences.getBoolean(AUTO_LOCATION, false);
    }

    public static boolean isUseCellular() {
        return preferences.getBoolean(USE_CELLULAR, false);
    }

    /**
     * Every weather-effect use flag defaults to true, so an effect counts as on until something
     * disables it.
     */
    public static boolean isUseDust() {
        return preferences.getBoolean(WEATHER_USE_DUST, true);
    }

    public static boolean isUseFog() {
        return preferences.getBoolean(WEATHER_USE_FOG, true);
    }

    public static boolean isUseIce() {
        return preferences.getBoolean(WEATHER_USE_ICE, true);
    }

    public static boolean isUseLightRain() {
        return preferences.getBoolean(WEATHER_USE_LIGHT_RAIN, true);
    }

    public static boolean isUseRain() {
        return preferences.getBoolean(WEATHER_USE_RAIN, true);
    }

    public static boolean isUseSnow() {
        return preferences.getBoolean(WEATHER_USE_SNOW, true);
    }

    public static boolean isUseStars() {
        return preferences.getBoolean(WEATHER_USE_STAR, true);
    }

    public static boolean isUseSunny() {
        return preferences.getBoolean(WEATHER_USE_SUNNY, true);
    }

    public static boolean isUseSunset() {
        return preferences.getBoolean(WEATHER_USE_SUNSET, true);
    }

    public static boolean isUseThunder() {
        return preferences.getBoolean(WEATHER_USE_THUNDER, true);
    }


    public static boolean isWeatherNotificationEnabled() {
        return preferences.getBoolean(WEATHER_NOTIF_USE, true);
    }

    public static boolean isWipeRainFogEnabled() {
        return preferences.getBoolean(WIPE_RAIN_FOG_ENABLED, false);
    }

    public static void setUseAutoLocation(boolean enabled) {
        preferences.edit().putBoolean(AUTO_LOCATION, enabled).apply();
    }

    public static void setUseCellular(boolean enabled) {
        preferences.edit().putBoolean(USE_CELLULAR, enabled).apply();
    }

    /**
     * Disabling writes -424 to the drawable and then clears the flag, in two separate apply()
     * edits. Enabling only sets the flag and leaves the drawable as it was.
     */
    public static void setUseDust(boolean enabled) {
        if (!enabled) {
            preferences.edit().putInt(DUST_DRAWABLE, -424).apply();
        }

        preferences.edit().putBoolean(WEATHER_USE_DUST, enabled).apply();
    }

    /**
     * Private: outside code turns fog off through disableWeatherType(FOG) and back on through
     * setFogDrawable.
     */
    private static void setUseFog(boolean enabled) {
        if (!enabled) {
            preferences.edit().putInt(FOG_DRAWABLE, -423).apply();
        }

        preferences.edit().putBoolean(WEATHER_USE_FOG, enabled).apply();
    }

    /**
     * Ice and snow have no drawable setting, so only their flag changes.
     */
    public static void setUseIce(boolean enabled) {

        preferences.edit().putBoolean(WEATHER_USE_ICE, enabled).apply();
    }

    private static void setUseLightRain(boolean enabled) {
        if (!enabled) {
            preferences.edit().putInt(LIGHT_RAIN_DRAWABLE, -420).apply();
        }

        preferences.edit().putBoolean(WEATHER_USE_LIGHT_RAIN, enabled).apply();
    }

    private static void setUseRain(boolean enabled) {
        if (!enabled) {
            preferences.edit().putInt(RAIN_DRAWABLE, -420).apply();
        }

        preferences.edit().putBoolean(WEATHER_USE_RAIN, enabled).apply();
    }

    public static void setUseSnow(boolean enabled) {
        preferences.edit().putBoolean(WEATHER_USE_SNOW, enabled).apply();
    }

    /**
     * Turning stars off also clears the rain-live flag, so isRainLive reads false afterwards.
     * Turning stars back on does not restore it.
     */
    private static void setUseStars(boolean enabled) {
        if (!enabled) {
            setRainLive(false);

            preferences.edit().putInt(STARS_DRAWABLE, -422).apply();
        }

        preferences.edit().putBoolean(WEATHER_USE_STAR, enabled).apply();
    }

    public static void setUseSunny(boolean enabled) {
        if (!enabled) {
            preferences.edit().putInt(SUN_DRAWABLE, -444).apply();
        }

        preferences.edit().putBoolean(WEATHER_USE_SUNNY, enabled).apply();
    }

    public static void setUseThunder(boolean enabled) {
        preferences.edit().putBoolean(WEATHER_USE_THUNDER, enabled).apply();
    }

    public static void setUseSunset(boolean enabled) {
        preferences.edit().putBoolean(WEATHER_USE_SUNSET, enabled).apply();
    }

    public static void setWeatherNotificationEnabled(boolean enabled) {
        preferences.edit().putBoolean(WEATHER_NOTIF_USE, enabled).apply();
    }

    public static void setCloudIntensity(int value) {
        preferences.edit().putInt(CLOUD_INTENSITY, value).apply();
    }

    public static void setDarkOpacity(int value) {
        preferences.edit().putInt(WEATHER_DARK_OPACITY, value).apply();
    }

    /**
     * Choosing a drawable re-enables the effect even after disableWeatherType turned it off, and
     * replaces the -424 written then. The same pattern holds for fog, light rain, rain, stars and
     * sun.
     */
    public static void setDustDrawable(int value) {
        setUseDust(true);
        preferences.edit().putInt(DUST_DRAWABLE, value).apply();
    }

    public static void setFogDrawable(int value) {
        setUseFog(true);

        preferences.edit().putInt(FOG_DRAWABLE, value).apply();
    }

    public static void setGlobalCloudIntensity(int value) {
        preferences.edit().putInt(GLOBAL_CLOUD_INTENSITY, value).apply();
    }

    public static void setInitialComplete(boolean value) {
        preferences.edit().putBoolean(INITIAL_COMPLETE, value).apply();
    }

    public static void setLightRainDrawable(int value) {
        setUseLightRain(true);

        preferences.edit().putInt(LIGHT_RAIN_DRAWABLE, value).apply();
    }

    public static void setRainLive(boolean enabled) {
        preferences.edit().putBoolean(RAIN_LIVE_DRAWABLE, enabled).apply();
    }

    public static void setRainDrawable(int value) {
        setUseRain(true);

        preferences.edit().putInt(RAIN_DRAWABLE, value).apply();
    }

    public static void setScaleAdjust(int value) {
        preferences.edit().putInt(FRONT_SCALE_ADJUST, value).apply();
    }

    /**
     * The label must be one of the seven keys in shuffleIntervalByLabel. Any other string, or
     * null, makes get return null, and unboxing that for putInt throws NullPointerException before
     * anything is written.
     */
    public static void setShuffleInterval(String shuffleLabel) {

        preferences.edit().putInt(SHUFFLE_INTERVAL, WeatherPrefs.shuffleIntervalByLabel.get(shuffleLabel)).apply();
    }

    /**
     * Stores any string as given; getCurrentWeatherProvider falls back to OWM only when the key is
     * absent.
     */
    public static void setCurrentWeatherProvider (String weatherProvider) {
        preferences.edit().putString(CURRENT_WEATHER_PROVIDER, weatherProvider).apply();
    }

    public static void setStarsDrawable(int value) {
        setUseStars(true);

        preferences.edit().putInt(STARS_DRAWABLE, value).apply();
    }

    public static void setStarsOpacity(int value) {
        preferences.edit().putInt(STARS_OPACITY, value).apply();
    }

    public static void setSunDrawable(int value) {
        setUseSunny(true);

        preferences.edit().putInt(SUN_DRAWABLE, value).apply();
    }

    /**
     * The label is stored as given. isCelsius returns true only if it equals the localized celsius
     * label exactly.
     */
    public static void setTempDisplayUnit(String label) {
        preferences.edit().putString(TEMP_DISPL_UNIT, label).apply();
    }

    public static void setWipeRainFogEnabled(boolean enabled) {
        preferences.edit().putBoolean(WIPE_RAIN_FOG_ENABLED, enabled).apply();
    }

    /**
     * A stored 0 (the shuffle_off entry) or any negative value means shuffle is off.
     */
    public static boolean isShuffleEnabled() {
        return getShuffleInterval() >  0;



    }
}
