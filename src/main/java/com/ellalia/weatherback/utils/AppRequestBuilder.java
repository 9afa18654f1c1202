package com.ellalia.weatherback.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;

/**
 * Extension of {@link RequestBuilder} whose methods return this type.
 */

public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so only code in this package, such as AppRequestManager, creates builders.
     */
    AppRequestBuilder(Glide glide, RequestManager requestManager,
                      Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Every override in this class only narrows the return type to AppRequestBuilder so chains
     * keep the subtype.
     */
    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        // The clone keeps this runtime class, which is why the cast holds.
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public AppRequestBuilder<TranscodeType> e(Class<?> resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.e(resourceClass);
    }

    @Override
    public AppRequestBuilder<TranscodeType> f(DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.f(diskCacheStrategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> g(DownsampleStrategy downsampleStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.g(downsampleStrategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> t0(Drawable drawable) {
        return (AppRequestBuilder<TranscodeType>) super.t0(drawable);
    }

    @Override
    public AppRequestBuilder<TranscodeType> u0(Integer resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.u0(resourceId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> v0(Object model) {
        // Returns this directly rather than casting the parent's return value.
        super.v0(model);
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> M() {
        return (AppRequestBuilder<TranscodeType>) super.M();
    }

    @Override
    public AppRequestBuilder<TranscodeType> N() {
        return (AppRequestBuilder<TranscodeType>) super.N();
    }

    @Override
    public AppRequestBuilder<TranscodeType> O() {
        return (AppRequestBuilder<TranscodeType>) super.O();
    }

    @Override
    public AppRequestBuilder<TranscodeType> R(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.R(width, height);
    }

    @Override
    public AppRequestBuilder<TranscodeType> S(Priority priority) {
        return (AppRequestBuilder<TranscodeType>) super.S(priority);
    }

    @Override
    public <Y> AppRequestBuilder<TranscodeType> X(
            com.bumptech.glide.load.Option<Y> option, Y value) {
        return (AppRequestBuilder<TranscodeType>) super.X(option, value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> Y(com.bumptech.glide.load.f_2 key) {
        return (AppRequestBuilder<TranscodeType>) super.Y(key);
    }

    @Override
    public AppRequestBuilder<TranscodeType> Z(float sizeMultiplier) {
        return (AppRequestBuilder<TranscodeType>) super.Z(sizeMultiplier);
    }

    @Override
    public AppRequestBuilder<TranscodeType> a0(boolean skipMemoryCache) {
        return (AppRequestBuilder<TranscodeType>) super.a0(skipMemoryCache);
    }

    @Override
    public AppRequestBuilder<TranscodeType> b0(Transformation<Bitmap> transformation) {
        return (AppRequestBuilder<TranscodeType>) super.b0(transformation);
    }

    @Override
    public AppRequestBuilder<TranscodeType> f0(boolean isTransformationRequired) {
        return (AppRequestBuilder<TranscodeType>) super.f0(isTransformationRequired);
    }

    @Override
    public AppRequestBuilder<TranscodeType> g0(RequestListener<TranscodeType> requestListener) {
        // Same as v0: returns this directly, ignoring the parent's return value.
        super.g0(requestListener);
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> a(com.bumptech.glide.request.BaseRequestOptions<?> requestOptions) {
        // The cast assumes the parent returns this builder after applying the options.
        return (AppRequestBuilder<TranscodeType>) super.a(requestOptions);
    }
}
