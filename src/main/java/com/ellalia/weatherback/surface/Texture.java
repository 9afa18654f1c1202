/*
 * Base for GL textures: the constructor generates one texture name, so it needs a current GL
 * context, and subclasses fill in width, height and storage in upload. Filter and wrap settings
 * are applied once per TextureParams value, guarded by loaded, and setParams clears the flag to
 * reapply. After delete the id is 0, isValid is false and bind throws.
 */
package com.ellalia.weatherback.surface;

import android.opengl.GLES20;

public abstract class Texture {
    protected final int[] textureIds;
    private TextureParams params;
    protected int width;
    protected int height;
    protected boolean loaded;

    public Texture(TextureParams params) {
        textureIds = new int[]{0};
        // The size is 1 by 1 until a subclass sets the real one.
        width = 1;
        height = 1;

        this.params = params;

        GLES20.glGenTextures(1, textureIds, 0);
    }

    protected void applyParams(boolean bindFirst) {
        if (!loaded) {
            if (bindFirst) {
                bind();
            }
            // Params apply to whatever is bound to GL_TEXTURE_2D, hence the optional bind first.
            params.apply();
            loaded = true;
        }
    }

    public void bind() {
        if (!isValid()) {
            throw new RuntimeException("Can't bind texture with textureID = 0");
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
    }

    public void bindToUnit(int unit) {
        // Selects the unit before binding, so unit 2 binds to GL_TEXTURE2.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        bind();
    }

    public void delete() {
        if (isValid()) {
            GLES20.glDeleteTextures(1, textureIds, 0);
            textureIds[0] = 0;
        }
    }

    public int getTextureId() {
        return textureIds[0];
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public boolean isValid() {
        return textureIds[0] != 0;
    }

    public void setParams(TextureParams params) {
        if (this.params.equals(params)) {
            return;
        }

        this.params = params;
        loaded = false;
        applyParams(true);
    }
}
