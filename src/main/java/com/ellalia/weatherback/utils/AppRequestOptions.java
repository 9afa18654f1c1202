package com.ellalia.weatherback.utils;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Extension of {@link com.bumptech.glide.request.RequestOptions} whose methods
 * return this type.
 */
public final class AppRequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {
    /**
     * Each override here only narrows the return type, so calls can be chained without casts.
     */
    @Override
    public AppRequestOptions Y(com.bumptech.glide.load.f_2 key) {
        return (AppRequestOptions) super.Y(key);
    }

    @Override
    public AppRequestOptions Z(float sizeMultiplier) {
        return (AppRequestOptions) super.Z(sizeMultiplier);
    }

    @Override
    public AppRequestOptions a0(boolean skipMemoryCache) {
        return (AppRequestOptions) super.a0(skipMemoryCache);
    }

    @Override
    public AppRequestOptions b0(Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.b0(transformation);
    }

    @Override
    public AppRequestOptions f0(boolean isTransformationRequired) {
        return (AppRequestOptions) super.f0(isTransformationRequired);
    }

    @Override
    public AppRequestOptions a(com.bumptech.glide.request.BaseRequestOptions<?> o) {
        // Merges the given options into this one; the cast relies on the parent returning the same
        // object.
        return (AppRequestOptions) super.a(o);
    }

    @Override
    public AppRequestOptions b() {
        return (AppRequestOptions) super.b();
    }

    @Override
    public AppRequestOptions c() {
        return (AppRequestOptions) super.c();
    }

    @Override
    public AppRequestOptions clone() {
        // The copy keeps the runtime type, which is what makes this cast valid.
        return (AppRequestOptions) super.clone();
    }

    @Override
    public AppRequestOptions e(Class<?> decodeClass) {
        return (AppRequestOptions) super.e(decodeClass);
    }

    @Override
    public AppRequestOptions f(DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestOptions) super.f(diskCacheStrategy);
    }

    @Override
    public AppRequestOptions g(DownsampleStrategy downsampleStrategy) {
        return (AppRequestOptions) super.g(downsampleStrategy);
    }

    @Override
    public AppRequestOptions h() {
        return (AppRequestOptions) super.h();
    }

    @Override
    public AppRequestOptions L() {
        // Calls the parent and returns this instead of casting the parent's result, so the
        // instance is the same one.
        super.L();
        return this;
    }

    @Override
    public AppRequestOptions M() {
        return (AppRequestOptions) super.M();
    }

    @Override
    public AppRequestOptions N() {
        return (AppRequestOptions) super.N();
    }

    @Override
    public AppRequestOptions O() {
        return (AppRequestOptions) super.O();
    }

    @Override
    public AppRequestOptions R(int width, int height) {
        return (AppRequestOptions) super.R(width, height);
    }

    @Override
    public AppRequestOptions S(Priority priority) {
        return (AppRequestOptions) super.S(priority);
    }

    @Override
    public <Y> AppRequestOptions X(com.bumptech.glide.load.Option<Y> option, Y value) {
        return (AppRequestOptions) super.X(option, value);
    }
}
