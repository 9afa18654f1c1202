/*
 * Rain settings: swirl -1 makes the generator give only negative vertical speed between 250 and
 * 550 density-scaled pixels, with the inherited 0.7 alpha and the largest drag constant among
 * these profiles.
 */
package com.ellalia.weatherback.particle.profile;

public class RainProfile extends ParticleProfile {
    public float getMinScale() {
        return 7.0F * sDensity;
    }

    public float getMaxScale() {
        return 18.0F * sDensity;
    }


    public float getMinSpeed() {
        return 250.0F * sDensity;
    }

    public float getMaxSpeed() {
        return 550.0F * sDensity;
    }

    public float getMaxBaseSize() {
        return 3.0F;
    }

    public float getMinBaseSize() {
        return 2.0F;
    }


    public float getSwirl() {
        return -1.0F;
    }

    public float getDrag() {
        return 0.003F / sDensity / sDensity;
    }
}
