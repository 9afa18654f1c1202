/*
 * A profile that yields no particles: spawn rate, mass and both scale bounds are all zero.
 */
package com.ellalia.weatherback.particle.profile;

public class NullProfile extends ParticleProfile {
    public float computeSpawnRate(int width, int height) {
        return 0;
    }

    public float computeMass(int width, int height) {
        return 0;
    }

    public float getMinScale() {
        return 0.0F;
    }

    public float getMaxScale() {
        return 0.0F;
    }
}
