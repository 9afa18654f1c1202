/*
 * Immutable set of min and mag filters and S and T wrap modes for a 2D texture. apply writes them
 * to whatever texture is currently bound to GL_TEXTURE_2D, and value equality lets
 * Texture.setParams skip reapplying an identical set.
 */
package com.ellalia.weatherback.surface;

import android.opengl.GLES20;

public class TextureParams {
    public static final TextureParams NEAREST =
            new TextureParams(GLES20.GL_NEAREST, GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE,
                              GLES20.GL_CLAMP_TO_EDGE);
    public static final TextureParams LINEAR =
            new TextureParams(GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE,
                              GLES20.GL_CLAMP_TO_EDGE);
    /**
     * Same instance as NEAREST.
     */
    public static final TextureParams DEFAULT = NEAREST;
    public final int magFilter;
    public final int minFilter;
    public final int wrapS;
    public final int wrapT;


    public TextureParams(int minFilter, int magFilter, boolean repeatS, boolean repeatT) {
        // true selects GL_REPEAT and false GL_CLAMP_TO_EDGE; for example, (GL_LINEAR, GL_LINEAR,
        // true, false) repeats horizontally and clamps vertically.
        this(minFilter, magFilter, repeatS ? GLES20.GL_REPEAT : GLES20.GL_CLAMP_TO_EDGE,
                repeatT ? GLES20.GL_REPEAT : GLES20.GL_CLAMP_TO_EDGE);
    }

    public TextureParams(int minFilter, int magFilter, int wrapS, int wrapT) {
        this.minFilter = minFilter;
        this.magFilter = magFilter;
        this.wrapS = wrapS;
        this.wrapT = wrapT;
    }


    public void apply() {
        // The int enum values are passed through the float variant of glTexParameter.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrapS);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrapT);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TextureParams)) return false;

        TextureParams params = (TextureParams) o;

        // Compares all four fields, so any two instances holding the same values are equal.
        if (magFilter != params.magFilter) return false;
        if (minFilter != params.minFilter) return false;
        if (wrapS != params.wrapS) return false;
        return wrapT == params.wrapT;

    }
}
