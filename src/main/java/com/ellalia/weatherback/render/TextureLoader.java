/*
 * Caches one texture per number in a sparse array and builds it the first time it is asked for. A
 * cached texture that reports itself invalid is built again and replaces the old entry. Numbers 0,
 * 1, 5 and 12 to 16 have their own loaders, and every other number falls through to a drawable
 * lookup. The static loadTextures works outside the cache and returns textures that the caller
 * must delete.
 */
package com.ellalia.weatherback.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.SparseArray;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.surface.BitmapTexture;
import com.ellalia.weatherback.surface.PairedCompressedTexture;
import com.ellalia.weatherback.surface.Texture;
import com.ellalia.weatherback.surface.TextureParams;
import com.ellalia.weatherback.wallpaper.WallpaperBitmaps;

/**
 * Loads the GL textures by the texture number that effects carry (WbEffect's texture resource): 0
 * is the background picture, the others are effect images. Snow (1), the dust overlay (5) and the
 * star maps (12 to 16) are ETC1 pairs of colour and alpha. Textures are kept until release.
 */
public class TextureLoader {

    private final Context context;
    /**
     * Keyed by texture number, and emptied only by release.
     */
    private final SparseArray<Texture> textures = new SparseArray<>();

    public TextureLoader(Context context) {
        // The application context is kept, so the cache does not hold on to the Context that was
        // passed in.
        this.context = context.getApplicationContext();
    }

    public Texture get(int id) {
        Texture texture = textures.get(id);
        // A miss or an invalid texture triggers a fresh load. For example, after the GL context is
        // lost, get(6) builds sun1 again and stores it under 6.
        if (texture == null || !texture.isValid()) {
            texture = load(id);
            textures.put(id, texture);
        }
        return texture;
    }

    /** The saved background picture, else the system wallpaper, else one dark pixel. */
    public Texture getBackground() {
        return get(0);
    }

    public void release() {
        // Each cached texture is deleted before the cache is cleared, so the next get loads the
        // texture again.
        for (int i = 0; i < textures.size(); i++) {
            textures.valueAt(i).delete();
        }
        textures.clear();
    }

    /** The particle textures of a level: the particle image and its alpha mask (none here). */
    public static Texture[] loadTextures(Context context, int level) {
        int drawable;
        // Only 19, 20 and 21 have their own images; 18 and any other level use rain_live.
        switch (level) {
            case 19:
                drawable = R.drawable.rain_live_2;
                break;
            case 20:
                drawable = R.drawable.star1;
                break;
            case 21:
                drawable = R.drawable.dust2;
                break;
            default:
                drawable = R.drawable.rain_live;
        }
        // The second slot is always null, since these textures carry no separate alpha mask.
        return new Texture[]{drawableTexture(context, drawable), null};
    }

    private Texture load(int id) {
        switch (id) {
            case 0:
                // The background goes through the same cache as the effects, so a new picture
                // shows only after entry 0 is invalid or released.
                return new BitmapTexture(TextureParams.LINEAR, background(), true, true);
            case 1:
                return paired(R.raw.tex_snow, R.raw.tex_snow_alpha);
            case 5:
                return paired(R.raw.tex_dust, R.raw.tex_dust_alpha);
            case 12:
                // All five star maps share one alpha image and differ only in colour.
                return paired(R.raw.tex_star1, R.raw.tex_star_alpha);
            case 13:
                return paired(R.raw.tex_star2, R.raw.tex_star_alpha);
            case 14:
                return paired(R.raw.tex_star3, R.raw.tex_star_alpha);
            case 15:
                return paired(R.raw.tex_star4, R.raw.tex_star_alpha);
            case 16:
                return paired(R.raw.tex_star5, R.raw.tex_star_alpha);
            default:
                // The remaining numbers are effect drawables decoded from resources.
                return drawableTexture(context, effectDrawable(id));
        }
    }

    private Texture paired(int colour, int alpha) {
        return new PairedCompressedTexture(TextureParams.LINEAR, context, colour, alpha, true);
    }

    private static int effectDrawable(int id) {
        switch (id) {
            case 2: return R.drawable.ice;
            case 3: return R.drawable.s_rain_drizzle;
            case 4: return R.drawable.s_rain_droply;
            case 6: return R.drawable.sun1;
            case 7: return R.drawable.sun2;
            case 8: return R.drawable.night_aqua;
            case 9: return R.drawable.fog1;
            case 10: return R.drawable.fog2;
            case 11: return R.drawable.thunder;
            // Any number not listed here, such as 17, falls back to the sunset image instead of
            // failing.
            default: return R.drawable.sunset1;
        }
    }

    private static Texture drawableTexture(Context context, int drawable) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawable);
        return new BitmapTexture(TextureParams.LINEAR, bitmap, true, true);
    }

    private Bitmap background() {
        // decodeFile returns null when the saved file is missing or cannot be decoded, which moves
        // on to the next source.
        Bitmap saved = BitmapFactory.decodeFile(WallpaperBitmaps.backgroundFile(context).getPath());
        if (saved != null) {
            return saved;
        }
        Bitmap system = WallpaperBitmaps.systemWallpaper(context);
        if (system != null) {
            return system;
        }
        // As a last resort, a one-pixel bitmap still gives a texture that can be drawn.
        Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        pixel.eraseColor(Color.rgb(20, 30, 60));
        return pixel;
    }
}
