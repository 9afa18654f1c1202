package com.ellalia.weatherback.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * Extension of {@link RequestManager} that hands out {@link AppRequestBuilder}s
 * and {@link AppRequestOptions}.
 */
public class AppRequestManager extends RequestManager {

    public AppRequestManager(Glide glide,
                      Lifecycle lifecycle,
                      RequestManagerTreeNode requestManagerTreeNode,
                      Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    /**
     * The builder casts below hold only because i creates every builder as an AppRequestBuilder.
     */
    @Override
    public AppRequestBuilder<Bitmap> j() {
        return (AppRequestBuilder<Bitmap>) super.j();
    }

    @Override
    public AppRequestBuilder<Drawable> k() {
        return (AppRequestBuilder<Drawable>) super.k();
    }

    @Override
    public AppRequestBuilder<Drawable> p(Drawable drawable) {
        return (AppRequestBuilder<Drawable>) super.p(drawable);
    }

    @Override
    public AppRequestBuilder<Drawable> q(Integer integer) {
        return (AppRequestBuilder<Drawable>) super.q(integer);
    }

    @Override
    protected void v(com.bumptech.glide.request.RequestOptions requestOptions) {
        if (requestOptions instanceof AppRequestOptions) {
            super.v(requestOptions);
        } else {
            // Wraps plain options by merging them into a new AppRequestOptions and does not change
            // the caller's object.
            super.v(new AppRequestOptions().a(requestOptions));
        }
    }

    /**
     * The factory that the other builder methods rely on; if it returns another type, their casts
     * fail.
     */
    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> i(
            Class<ResourceType> resourceClass) {
        return new AppRequestBuilder<>(glide, this, resourceClass, context);
    }
}
