/*
 * Draws with the snow shader and three textures: the main texture on unit 0, the paired compressed
 * texture on unit 1 and that texture's alternate on unit 2. u_alpha is set from setAlpha.
 */
package com.ellalia.weatherback.effect;

import android.opengl.GLES20;

import com.ellalia.weatherback.shader.ShaderPrograms;
import com.ellalia.weatherback.surface.PairedCompressedTexture;
import com.ellalia.weatherback.surface.Texture;

public class TripleTextureAlphaRenderer extends AlphaDualTextureRenderer {

    private final Texture thirdTexture;
    private final int texture2Location;

    public TripleTextureAlphaRenderer(Texture texture, PairedCompressedTexture texture2, ShaderPrograms shaders, boolean lowPrecision) {
        super(texture, texture2, shaders.getSnow(), lowPrecision);
        this.thirdTexture = texture2.getAlternate();
        texture2Location = GLES20.glGetUniformLocation(program, "t_texture_2");
    }

    @Override
    protected void onDraw(int targetWidth, int targetHeight) {
        // super writes u_alpha first. The third texture is bound afterwards, which is still before
        // finishDraw issues the draw.
        super.onDraw(targetWidth, targetHeight);

        // Bind third texture
        thirdTexture.bindToUnit(2);
        GLES20.glUniform1i(texture2Location, 2);
    }
}
