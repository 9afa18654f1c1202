/*
 * Draws a single-texture sprite and writes the value last passed to setAlpha into the u_alpha
 * uniform of its program on every draw.
 */
package com.ellalia.weatherback.effect;

import android.opengl.GLES20;

import com.ellalia.weatherback.shader.ShaderProgram;
import com.ellalia.weatherback.surface.Texture;

public class AlphaSpriteRenderer extends SpriteRenderer {

    // Alpha value and location
    private float alpha;
    private int alphaLocation;

    // Constructor
    public AlphaSpriteRenderer(Texture srcTexture, ShaderProgram texture, boolean lowPrecision) {
        // The boolean goes to SpriteRenderer's flipped parameter, so it picks the flipped quad
        // vertices.
        super(srcTexture, texture, lowPrecision);
        alphaLocation = GLES20.glGetUniformLocation(program, "u_alpha");
    }

    @Override
    protected void onDraw(int targetWidth, int targetHeight) {
        // Alpha is 0 until setAlpha is called.
        GLES20.glUniform1f(alphaLocation, alpha);
    }

    public AlphaSpriteRenderer setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }
}
