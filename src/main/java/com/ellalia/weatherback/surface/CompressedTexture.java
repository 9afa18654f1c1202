/*
 * Loads an ETC1-compressed raw resource into the GL texture, either at construction or on a later
 * upload, and takes width and height from the file.
 */
package com.ellalia.weatherback.surface;

import android.content.Context;
import android.opengl.ETC1Util;
import android.opengl.GLES20;

import java.io.IOException;
import java.io.InputStream;
import timber.log.Timber;

public class CompressedTexture extends Texture {
    protected final Context context;
    protected final int resId;

    public CompressedTexture(TextureParams params, Context context, int resId, boolean loadNow) {
        super(params);

        this.context = context;
        this.resId = resId;

        if (loadNow) {
            upload();
        }
    }

    protected void upload() {
        bind();
        InputStream in = context.getResources().openRawResource(resId);
        try {
            ETC1Util.ETC1Texture etc1Texture = ETC1Util.createTexture(in);
            // ETC1Util falls back to uncompressed RGB 565 when the device lacks ETC1 support.
            ETC1Util.loadTexture(GLES20.GL_TEXTURE_2D, 0, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5,
                               etc1Texture);
            width = etc1Texture.getWidth();
            height = etc1Texture.getHeight();

            applyParams(false);
        } catch (IOException e) {
            Timber.tag("CompressedTexture");
            Timber.e(e, "Could not load texture");
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
