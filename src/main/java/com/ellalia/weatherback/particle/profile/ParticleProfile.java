/*
 * Defaults for a particle effect, with subclasses overriding only what differs. Sizes, speeds and
 * drag scale with a shared static display density, so initDensity must run first; until then
 * sDensity is 0, which makes density-scaled values zero and the drag divisions infinite. Two
 * profiles are equal exactly when they have the same class.
 */
package com.ellalia.weatherback.particle.profile;

import android.content.Context;

import timber.log.Timber;

@SuppressWarnings("SpellCheckingInspection")
public abstract class ParticleProfile {
    protected static float sDensity;

    public static void initDensity(Context context) {
        sDensity = context.getResources().getDisplayMetrics().density;
    }

    public abstract float getMinScale();

    public abstract float getMaxScale();

    public float getMaxBaseSize() {
        return 2.0F;
    }

    public float getMinBaseSize() {
        return 0.8F;
    }

    public float getMinSpeed() {
        return sDensity * 40.0F;
    }

    public float getMaxSpeed() {
        return sDensity * 80.0F;
    }

    public float getDrag() {Timber.d("sDensity = %s",sDensity); return 0.001F / sDensity / sDensity; }


    public float getAlpha() {
        return 0.7F;
    }

    public float getSwirl() {
        return 0.0F;
    }

    public float getSwirlStrength() {
        return 0.0F;
    }

    public int getSpawnBias() {
        return 100;
    }

    public boolean isStreak() {
        return false;
    }

    public float computeMass(int width, int height) {
        // Pixel area times drag; for example, 1080×1920 at density 3 with the default drag gives
        // 2073600 × 0.001 / 9 ≈ 230.4.
        return width * height * getDrag();
    }

    public float computeSpawnRate(int width, int height) {
        // Mass divided by the mean base size; with the defaults 2.0 and 0.8 this is mass / 1.4, so
        // 230.4 gives about 164.6.
        return computeMass(width, height) * 2.0F / (getMaxBaseSize() + getMinBaseSize());
    }

    @Override
    public boolean equals(Object object) {
        return object != null
                && getClass() == object.getClass();
    }
}
