package com.ellalia.weatherback;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Robolectric 4.18.1's own WallpaperManager shadow names android.app.wallpaper.WallpaperDescription,
 * which SDK 35 lacks, so it can't load; this one answers what the app asks from values a test sets
 * (by default no live wallpaper and no still wallpaper).
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {

    /**
     * The values are static so they apply to whatever WallpaperManager the app obtains. The
     * resetter clears them between tests.
     */
    private static WallpaperInfo liveWallpaper;
    private static Drawable stillWallpaper;

    public static void setLiveWallpaper(WallpaperInfo info) {
        liveWallpaper = info;
    }

    public static void setStillWallpaper(Drawable drawable) {
        stillWallpaper = drawable;
    }

    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        return liveWallpaper;
    }

    @Implementation
    protected Drawable getDrawable() {
        // Null means there is no still wallpaper to take.
        return stillWallpaper;
    }

    @Resetter
    public static void reset() {
        liveWallpaper = null;
        stillWallpaper = null;
    }
}
