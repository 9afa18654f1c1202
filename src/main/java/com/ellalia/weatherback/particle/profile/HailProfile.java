/*
 * Hail settings: a spawn bias of 60 raises the lowest start height to -0.4, swirl -1 selects the
 * generator's vertical-only branch, and speeds of 0.00001 leave particles nearly at rest when
 * spawned.
 */
package com.ellalia.weatherback.particle.profile;

public class HailProfile extends ParticleProfile {
    public int getSpawnBias() {
        return 60;
    }

    public float getMinScale() {
        return 7.0F * sDensity;
    }

    public float getMaxScale() {
        return 19.0F * sDensity;
    }

    public float getSwirl() {
        return -1.0F;
    }

    public float getMaxBaseSize() {
        return 10.0F;
    }

    public float getMinBaseSize() {
        return 7.0F;
    }

    public float getDrag() {
        return 0.00015F / sDensity / sDensity;
    }

    public float getMinSpeed() {
        return 0.00001F;
    }

    public float getMaxSpeed() {
        return 0.00001F;
    }

}
