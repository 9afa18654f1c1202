/*
 * Creates a framebuffer with a BlankTexture as colour attachment 0, so drawing done between begin
 * and end ends up in that texture. Later passes read it back through getTexture. Construction and
 * every call issue GL commands, so they must run on the thread that owns the GL context.
 */
package com.ellalia.weatherback.render;

import android.opengl.GLES20;

import com.ellalia.weatherback.surface.BlankTexture;
import com.ellalia.weatherback.surface.Texture;

/**
 * An off-screen framebuffer whose colour is a BlankTexture of the given size.
 */
public class RenderTarget {

    private final int[] framebufferIds = new int[1];
    private final BlankTexture texture;
    private final int width;
    private final int height;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
        texture = new BlankTexture(width, height);
        GLES20.glGenFramebuffers(1, framebufferIds, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texture.getTextureId(), 0);
        // Unbinding restores the default framebuffer, so creating the target does not redirect
        // later drawing.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** Later drawing goes into this target's texture, over its whole size. */
    public void begin() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds[0]);
        // end does not restore the viewport; the caller must set it again before drawing to a
        // surface of another size.
        GLES20.glViewport(0, 0, width, height);
    }

    public void end() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public Texture getTexture() {
        return texture;
    }

    public int getId() {
        return framebufferIds[0];
    }

    /**
     * Pass false when the texture is still used through getTexture after the framebuffer is gone.
     */
    public void release(boolean releaseTexture) {
        GLES20.glDeleteFramebuffers(1, framebufferIds, 0);
        if (releaseTexture) {
            texture.delete();
        }
    }
}
