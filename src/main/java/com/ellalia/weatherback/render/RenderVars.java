package com.ellalia.weatherback.render;

import com.ellalia.weatherback.particle.profile.DrizzleProfile;
import com.ellalia.weatherback.particle.profile.HailProfile;
import com.ellalia.weatherback.particle.profile.NullProfile;
import com.ellalia.weatherback.particle.profile.ParticleProfile;
import com.ellalia.weatherback.particle.profile.RainProfile;
import com.ellalia.weatherback.particle.profile.StormProfile;

import java.util.Arrays;
import java.util.Locale;

/**
 * The strength of each effect layer (0..1) for one frame of the wallpaper, plus the particle
 * settings: written by render2/WeatherVarsFormer, read by WallpaperRenderer and the particle layer.
 */
public class RenderVars {

    public enum ParticleMode {
        NONE, RAIN, DRIZZLE, DUST, STARS
    }

    public float snow;
    public float ice;
    public float drizzle;
    public float rain;
    public float sun;
    public float dust;
    public float cloud;
    public float dark;
    public float fog;
    public float stars;
    /** The live star map over the stars. */
    public float rainLive;
    public float sunset;
    public float thunder;
    /** Zoom of the picture: the scale setting. */
    public float globalCloudIntensity;
    /** Touches wipe rain and fog away. */
    public float wipeRainFog;
    /** The wipe keeps the picture centred. */
    public float wipeRainFogAlt;
    /** The particle texture set (18, 19, 20 or 21). */
    public int weatherCode = 18;
    /** The particle emitter's mode. */
    public int layer;
    public ParticleMode particleMode = ParticleMode.NONE;

    /**
     * Entry i serves the ParticleMode of ordinal i, so the array needs one entry per mode in the
     * same order. Adding or moving a mode needs the same change here.
     */
    private static final ParticleProfile[] PROFILES = {
            new NullProfile(), new RainProfile(), new DrizzleProfile(), new StormProfile(), new HailProfile()
    };

    /** Every particle profile, in ParticleMode order. */
    public static ParticleProfile[] defaultParams() {
        // A new array on each call, so callers cannot reorder PROFILES; the profile objects
        // themselves are shared.
        return PROFILES.clone();
    }

    public static ParticleProfile profileFor(ParticleMode mode) {
        return PROFILES[mode.ordinal()];
    }

    public static boolean particlesEqual(RenderVars a, RenderVars b) {
        // Particles count as equal on mode, texture set and emitter mode alone.
        return a.particleMode == b.particleMode && a.weatherCode == b.weatherCode && a.layer == b.layer;
    }

    public boolean differsFrom(RenderVars other) {
        // A null other always differs. Arrays.equals on float[] compares like Float.equals, so NaN
        // equals NaN and 0.0 differs from -0.0.
        return other == null || !Arrays.equals(layers(), other.layers()) || !particlesEqual(this, other);
    }

    private float[] layers() {
        // Every float field must be listed here, or differsFrom misses changes to it.
        return new float[]{snow, ice, drizzle, rain, sun, dust, cloud, dark, fog, stars, rainLive, sunset,
                thunder, globalCloudIntensity, wipeRainFog, wipeRainFogAlt};
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "RenderVars{snow=%s, ice=%s, drizzle=%s, rain=%s, sun=%s, dust=%s, "
                        + "cloud=%s, dark=%s, fog=%s, stars=%s, rainLive=%s, sunset=%s, thunder=%s, zoom=%s, "
                        + "wipe=%s/%s, particles=%s/%s/%s}", snow, ice, drizzle, rain, sun, dust, cloud, dark, fog,
                stars, rainLive, sunset, thunder, globalCloudIntensity, wipeRainFog, wipeRainFogAlt, particleMode,
                weatherCode, layer);
    }
}
