package com.ellalia.weatherback.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.ellalia.weatherback.event.executor.AppExecutors;
import com.ellalia.weatherback.util.AppUtils;
import com.ellalia.weatherback.util.WallpaperUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import timber.log.Timber;

/**
 * The background picture that the wallpaper draws its effects over, kept as a JPEG in the app's
 * files.
 */
public final class WallpaperBitmaps {

    private WallpaperBitmaps() {
    }

    public static File backgroundFile(Context context) {
        // The name is fixed, so each save replaces the one background.
        return new File(context.getFilesDir(), "background.jpg");
    }

    /** Copies the picked image in the background; the callback tells whether the background changed. */
    public static void saveImageFromUri(Context context, Uri imageUri, AppUtils.Callback callback) {
        // The application context keeps the background task from holding on to an Activity.
        Context appContext = context.getApplicationContext();
        AppExecutors.getBackgroundExecutor().execute(() -> {
            Bitmap bitmap = null;
            try (InputStream in = appContext.getContentResolver().openInputStream(imageUri)) {
                // openInputStream may return null, and decodeStream returns null for data it can't
                // decode. Both cases make the callback receive false.
                bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            } catch (IOException | SecurityException e) {
                Timber.e(e, "Could not read the picked image");
            }
            // The callback runs on the background executor's thread, not on the main thread.
            callback.onResult(bitmap != null && save(appContext, bitmap));
        });
    }

    /** Takes the current system wallpaper as the background; false when there is none to take. */
    public static boolean saveSystemWallpaper(Context context) {
        // Unlike saveImageFromUri, this runs on the caller's thread.
        Bitmap bitmap = systemWallpaper(context);
        return bitmap != null && save(context, bitmap);
    }

    /** The system's still wallpaper as a bitmap; null when a live wallpaper is set or there is none. */
    public static Bitmap systemWallpaper(Context context) {
        Drawable drawable = WallpaperUtils.getWallpaperDrawable(context);
        // Drawables without a size, such as a ColorDrawable, report -1 here. createBitmap would
        // throw for a width or height of 0 or less.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean save(Context context, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(backgroundFile(context))) {
            // JPEG at quality 90. compress reports failure as false rather than as an exception.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Timber.e(e, "Could not save the background");
            return false;
        }
    }
}
