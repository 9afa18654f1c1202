/*
 * Seeds storage with the built-in wallpaper effects. populate builds each WbEffect from an id, a
 * category label, two numbers passed as given, and the entry name of a drawable resource. It then
 * saves the listed effects in one saveAll call through a new catalog instance.
 */
package com.ellalia.weatherback.domain;

import android.content.Context;
import android.content.res.Resources;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.domain.model.WbEffect;

class WeatherConditionCatalog extends RealmRepository<WbEffect> {

    private WeatherConditionCatalog() {
        super();
    }

    /**
     * getResourceEntryName returns the bare name without package or type, so R.drawable.sun1 gives
     * "sun1". Storing the name rather than the int id keeps stored rows valid when generated R ids
     * change between builds. An unknown id throws Resources.NotFoundException.
     */
    private static String getResourceName(Resources resources, int resourceId) {
        return resources.getResourceEntryName(resourceId);
    }

    /**
     * The constructor is private, so instances come only from here, and each call returns a new
     * one.
     */
    public static WeatherConditionCatalog newInstance() {
        return new WeatherConditionCatalog();
    }

    /**
     * The context is needed only for its Resources. Drawable names are resolved once, here, when
     * the effects are seeded.
     */
    static void populate(Context context) {
        Resources resources = context.getResources();

        WbEffect sun1     = new WbEffect("sun1",  "SUN",          0,  WeatherConditionCatalog.getResourceName(resources, R.drawable.sun1), 6);
        WbEffect sun2     = new WbEffect("sun2",  "SUN",          0,  WeatherConditionCatalog.getResourceName(resources, R.drawable.sun2), 7);
        WbEffect sun3     = new WbEffect("sun3",  "SUN",          3,  WeatherConditionCatalog.getResourceName(resources, R.drawable.sun3), 6);
        WbEffect dust1    = new WbEffect("dust1", "DUST",         0,  WeatherConditionCatalog.getResourceName(resources, R.drawable.dust1),5);
        WbEffect dust2    = new WbEffect("dust2", "DUST",         0,  WeatherConditionCatalog.getResourceName(resources, R.drawable.dust2),21);
        // The light rain entries match the moderate rain entries one for one, with the same
        // drawables and the same two numbers. For example, lRain2 and rain2 both use s_rain_droply
        // with 13 and 4; each pair differs only by id and category.
        WbEffect lRain1   = new WbEffect("lRain1","LIGHT RAIN",   0,  WeatherConditionCatalog.getResourceName(resources, R.drawable.s_rain_drizzle),3);
        WbEffect lRain2   = new WbEffect("lRain2","LIGHT RAIN",   13, WeatherConditionCatalog.getResourceName(resources, R.drawable.s_rain_droply),4);
        WbEffect lRain3   = new WbEffect("lRain3","LIGHT RAIN",   18,  WeatherConditionCatalog.getResourceName(resources, R.drawable.rain_live),18);
        // lRain4 and rain4 reuse the fog1 drawable with the same 10 and 9 as the FOG entry fog1,
        // so these three look alike apart from their category.
        WbEffect lRain4   = new WbEffect("lRain4","LIGHT RAIN",   10, WeatherConditionCatalog.getResourceName(resources, R.drawable.fog1), 9);
        WbEffect lRain5   = new WbEffect("lRain5","LIGHT RAIN",   18,  WeatherConditionCatalog.getResourceName(resources, R.drawable.rain_live_2),19);
        WbEffect rain1    = new WbEffect("rain1", "MODERATE RAIN",0,  WeatherConditionCatalog.getResourceName(resources, R.drawable.s_rain_drizzle),3);
        WbEffect rain2    = new WbEffect("rain2", "MODERATE RAIN",13, WeatherConditionCatalog.getResourceName(resources, R.drawable.s_rain_droply),4);
        WbEffect rain3    = new WbEffect("rain3", "MODERATE RAIN",18, WeatherConditionCatalog.getResourceName(resources, R.drawable.rain_live),18);
        WbEffect rain4    = new WbEffect("rain4", "MODERATE RAIN",10, WeatherConditionCatalog.getResourceName(resources, R.drawable.fog1), 9);
        WbEffect rain5    = new WbEffect("rain5", "MODERATE RAIN",18, WeatherConditionCatalog.getResourceName(resources, R.drawable.rain_live_2),19);
        WbEffect sunset   = new WbEffect("sunset1","SUNSET",      0,  WeatherConditionCatalog.getResourceName(resources, R.drawable.sunset1),6);
        WbEffect stars1   = new WbEffect("stas1", "STARS",        0,  WeatherConditionCatalog.getResourceName(resources, R.drawable.star1), 12);
        WbEffect stars2   = new WbEffect("stars2","STARS",        8,  WeatherConditionCatalog.getResourceName(resources, R.drawable.star2), 14);
        WbEffect stars3   = new WbEffect("stars3","STARS",        8,  WeatherConditionCatalog.getResourceName(resources, R.drawable.star3), 13);
        WbEffect stars4   = new WbEffect("stars4","STARS",        8,  WeatherConditionCatalog.getResourceName(resources, R.drawable.star4), 15);
        WbEffect stars5   = new WbEffect("stars5","STARS",        8,  WeatherConditionCatalog.getResourceName(resources, R.drawable.star5), 16);
        WbEffect fog1     = new WbEffect("fog1",  "FOG",          10, WeatherConditionCatalog.getResourceName(resources, R.drawable.fog1), 9);
        WbEffect fog2     = new WbEffect("fog2",  "FOG",          10, WeatherConditionCatalog.getResourceName(resources, R.drawable.fog2),10);
        WbEffect thunder1 = new WbEffect("thunder1","THUNDER",    5,  WeatherConditionCatalog.getResourceName(resources, R.drawable.thunder),11);
        WbEffect snow1    = new WbEffect("snow1", "COLD",         8,  WeatherConditionCatalog.getResourceName(resources, R.drawable.snow),1);
        WbEffect ice1     = new WbEffect("ice1",  "ICE",          8,  WeatherConditionCatalog.getResourceName(resources, R.drawable.ice),2);
        // wipe is the only entry in the GENERAL category.
        WbEffect wipe     = new WbEffect("wipe",  "GENERAL",      13,  WeatherConditionCatalog.getResourceName(resources, R.drawable.wiperain), 0);

        // The effects go to a fresh instance from newInstance in the order given here.
        newInstance().saveAll(sun1, sun2, dust1, dust2, lRain1, lRain2, lRain3, lRain4, lRain5, rain1, rain2, rain3, rain4, rain5, sunset, stars1, stars2, stars3, stars4, stars5, fog1, fog2, thunder1, snow1, ice1, wipe);
    }
}
