/*
 * Drizzle settings: with zero swirl, maxSpeed of 20 × density bounds random drift in both
 * directions, alongside large base sizes of 10–14 and a fixed 0.4 alpha.
 */
package com.ellalia.weatherback.particle.profile;

public class DrizzleProfile extends ParticleProfile {
    public float getMinScale() {
        return 2.0F * sDensity;
    }

    public float getMaxScale() {
        return sDensity * 20.0F;
    }

    public float getMinSpeed() {
        return sDensity * -20;
    }

    public float getMaxSpeed() {
        return sDensity * 20;
    }

    public float getMaxBaseSize() {
        return 14.0F;
    }

    public float getMinBaseSize() {
        return 10.0F;
    }

    public float getDrag() {
        // Dividing by density squared turns the pixel area in computeMass into dp area, keeping
        // mass similar across screen densities.
        return 0.00045F / sDensity / sDensity;
    }

    @Override
    public float getAlpha() {
        return 0.4F;
    }
}
