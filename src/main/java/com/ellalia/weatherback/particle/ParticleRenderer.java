/*
 * Adds a settable intensity, 0.5 by default, to GlRenderer; the setter stores any value as given,
 * without range checks.
 */
package com.ellalia.weatherback.particle;

import android.content.Context;
import com.ellalia.weatherback.particle.profile.ParticleProfile;

public abstract class ParticleRenderer extends GlRenderer {

    protected float intensity = 0.5f;

    public ParticleRenderer(Context context, ParticleProfile profile) {
        super(context, profile);
    }

    public void setIntensity(float value) {
        this.intensity = value;
    }
}
