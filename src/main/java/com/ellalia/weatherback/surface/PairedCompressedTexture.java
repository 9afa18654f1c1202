/*
 * Keeps two ETC1 textures, a primary and an alternate, in step: upload, parameter changes,
 * validity and deletion act on both, while bind and getTextureId refer to the primary.
 */
package com.ellalia.weatherback.surface;

import android.content.Context;

public class PairedCompressedTexture extends CompressedTexture {

    private final CompressedTexture alternate;

    public PairedCompressedTexture(TextureParams params, Context context, int resId,
            int alternateResId, boolean upload) {
        // The superclass must not upload here: upload is overridden and would reach alternate
        // before it is assigned.
        super(params, context, resId, false);
        this.alternate = new CompressedTexture(params, context, alternateResId, false);

        if (upload) {
            upload();
        }
    }

    @Override
    protected void applyParams(boolean bindFirst) {
        super.applyParams(bindFirst);
        alternate.applyParams(true);
        // alternate.applyParams(true) leaves the alternate bound, so the primary is rebound when
        // the caller asked for binding.
        if (bindFirst) bind();
    }

    @Override
    public void delete() {
        super.delete();
        alternate.delete();
    }

    @Override
    public boolean isValid() {
        return super.isValid() && alternate.isValid();
    }

    @Override
    public void setParams(TextureParams params) {
        super.setParams(params);
        alternate.setParams(params);
    }

    @Override
    protected void upload() {
        super.upload();
        alternate.upload();
        // Rebinds the primary, since alternate.upload leaves the alternate bound.
        bind();
    }

    public int getAlternateTextureId() {
        return alternate.getTextureId();
    }

    public int getAlternateHeight() {
        return alternate.getHeight();
    }

    public CompressedTexture getAlternate() {
        return alternate;
    }

    public int getAlternateWidth() {
        return alternate.getWidth();
    }
}
