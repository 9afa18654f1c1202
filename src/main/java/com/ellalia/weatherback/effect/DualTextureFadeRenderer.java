/*
 * An alpha two-texture renderer on the overlay shader. The blank texture goes on unit 0, the
 * weather texture on unit 1, and the blend value comes from setAlpha.
 */
package com.ellalia.weatherback.effect;

import com.ellalia.weatherback.shader.ShaderPrograms;
import com.ellalia.weatherback.surface.Texture;

public class DualTextureFadeRenderer extends AlphaDualTextureRenderer {

    public DualTextureFadeRenderer(Texture blankTexture, Texture weatherTexture, ShaderPrograms shaders, boolean lowPrecision) {
        super(blankTexture, weatherTexture, shaders.getOverlay(), lowPrecision);
    }
}
