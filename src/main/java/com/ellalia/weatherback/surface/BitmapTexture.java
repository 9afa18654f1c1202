/*
 * GL texture filled from an Android Bitmap, sized from the bitmap at construction and uploaded
 * either immediately or when upload is called later.
 */
package com.ellalia.weatherback.surface;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public class BitmapTexture extends Texture {
    protected final Bitmap bitmap;
    protected final boolean recycle;

    public BitmapTexture(TextureParams params, Bitmap bitmap, boolean recycle) {
        this(params, bitmap, recycle, false);
    }

    public BitmapTexture(TextureParams params, Bitmap bitmap, boolean recycle, boolean upload) {
        super(params);

        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        this.recycle = recycle;

        if (upload) {
            upload();
        }
    }

    protected void upload() {
        bind();
        // Copies the bitmap into mip level 0 of the bound texture; with recycle set the bitmap is
        // freed right after, so upload can succeed only once.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        if (recycle) {
            bitmap.recycle();
        }
        applyParams(false);
    }
}
