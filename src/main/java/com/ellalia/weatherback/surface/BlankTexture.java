/*
 * Allocates an empty RGBA texture of a given size with nearest filtering and uploads it at
 * construction.
 */
package com.ellalia.weatherback.surface;

import android.opengl.GLES20;

public class BlankTexture extends Texture {

    public static final TextureParams DEFAULT_PARAMS = TextureParams.NEAREST;

    public BlankTexture(int width, int height) {
        super(DEFAULT_PARAMS);

        this.width = width;
        this.height = height;

        upload();
    }

    protected void upload() {
        bind();
        // Null data reserves storage without filling it; a 256 by 256 texture takes 256 × 256 × 4
        // = 262144 bytes.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                            GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        applyParams(false);
    }
}
