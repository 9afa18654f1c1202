/*
 * Abstract base for GL renderers that holds a ParticleProfile and the surface size, and sets alpha
 * blending when prepared. prepare runs the parent's preparation first and then glBlendFunc, so
 * subclasses change blending by overriding getSrcBlend and getDstBlend. width and height stay 1
 * until onSurfaceChanged records the real size.
 */
package com.ellalia.weatherback.particle;

import android.content.Context;
import android.opengl.GLES20;
import com.ellalia.weatherback.particle.profile.ParticleProfile;

import timber.log.Timber;

public abstract class GlRenderer extends BaseRenderer {
    protected ParticleProfile profile;
    protected int width = 1;
    protected int height = 1;
    protected final Context context;

    public GlRenderer(Context context, ParticleProfile profile) {
        super();
        this.context = context;
        this.profile = profile;
    }

    protected int getDstBlend() {
        return GLES20.GL_ONE_MINUS_SRC_ALPHA;
    }

    protected int getSrcBlend() {
        return GLES20.GL_SRC_ALPHA;
    }

    @Override
    public void prepare() {
        super.prepare();
        GLES20.glBlendFunc(getSrcBlend(), getDstBlend());
    }

    public void onSurfaceChanged(int w, int h) {
        Timber.d("onSurfaceChange: %sx%s", w, h);
        width = w;
        height = h;
    }
}
