/*
 * Loads the current static home wallpaper into an ImageView with Glide, center-cropped.
 * getWallpaperDrawable returns the drawable only when no live wallpaper is set. While a live
 * wallpaper is active it returns null, and Glide receives a null model.
 */
package com.ellalia.weatherback.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public final class WallpaperUtils {

    public static Drawable getWallpaperDrawable(Context context) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        // getWallpaperInfo is non-null exactly when a live wallpaper is running.
        if (wallpaperManager.getWallpaperInfo() == null) {
            return wallpaperManager.getDrawable();
        } else {
            return null;
        }
    }

    public static void loadWallpaperInto(Context context, ImageView view) {
        Drawable wallpaperDrawable = getWallpaperDrawable(context);
        Glide.with(context)
                .load(wallpaperDrawable)
                .apply(RequestOptions.centerCropTransform())
                .into(view);
    }
}
