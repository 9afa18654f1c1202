/*
 * Storm settings: streak mode spawns every particle at y 1.2, above the top edge at 1, and swirl
 * -1 gives negative vertical speed between 120 and 200 density-scaled pixels, at full opacity.
 */
package com.ellalia.weatherback.particle.profile;

public class StormProfile extends ParticleProfile {
    public float getMinScale() {
        return 30.0F * sDensity;
    }

    public float getMaxScale() {
        return 60.0f * sDensity;
    }

    public float getMinSpeed() {
        return sDensity * 120;
    }

    public float getMaxSpeed() {
        return sDensity * 200;
    }

    public boolean isStreak() {
        return true;
    }

    public float getMaxBaseSize() {
        return 13.0F;
    }

    public float getMinBaseSize() {
        // Equal bounds make every base size 13, so computeSpawnRate is mass × 2 / 26.
        return 13.0F;
    }

    public float getAlpha() {
        return 1.0F;
    }

    public float getSwirl() {
        return -1.0F;
    }

    public float getDrag() {
        return 0.00012F / sDensity / sDensity;
    }
}
