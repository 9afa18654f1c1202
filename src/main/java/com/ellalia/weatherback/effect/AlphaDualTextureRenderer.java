/*
 * Adds a float uniform, u_alpha, to the two-texture renderer. The value last given to setAlpha is
 * written on every draw.
 */
package com.ellalia.weatherback.effect;

import android.opengl.GLES20;

import com.ellalia.weatherback.shader.ShaderProgram;
import com.ellalia.weatherback.surface.Texture;

public class AlphaDualTextureRenderer extends DualTextureRenderer {

    // Alpha value and location
    private float alpha;
    private int alphaLocation;

    // Constructor
    public AlphaDualTextureRenderer(Texture texture, Texture texture2, ShaderProgram shader, boolean lowPrecision) {
        super(texture, texture2, shader, lowPrecision);
        alphaLocation = GLES20.glGetUniformLocation(program, "u_alpha");
    }

    @Override
    protected void onDraw(int targetWidth, int targetHeight) {
        // onDraw runs at the end of prepareDraw while the program is bound, so the value goes into
        // this renderer's program. Alpha stays 0 until setAlpha is called.
        GLES20.glUniform1f(alphaLocation, alpha);
    }

    public AlphaDualTextureRenderer setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }
}
