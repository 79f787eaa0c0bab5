/*
 * Request manager subtype that hands out GlideRequest builders and keeps its default options as
 * GlideOptions. Its load, asBitmap and asDrawable casts depend on as, which creates every
 * GlideRequest here.
 */
package com.nortaro.galeriapic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestManager;

import java.io.File;

public class GlideRequests extends RequestManager {
    public GlideRequests(com.bumptech.glide.Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle, com.bumptech.glide.manager.RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public GlideRequest<Drawable> load(File file)
    {
        return (GlideRequest<Drawable>) super.load(file);
    }

    @Override
    public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
        // Builds a GlideRequest for the requested resource class with this manager's Glide and
        // context.
        return new GlideRequest<ResourceType>(glide, this, resourceClass, context);
    }

    public GlideRequest<Drawable> load(String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @Override
    protected void setRequestOptions(com.bumptech.glide.request.RequestOptions options) {
        // Plain RequestOptions are copied into a new GlideOptions so later casts to GlideOptions
        // succeed.
        if (!(options instanceof GlideOptions)) {
            options = new GlideOptions().apply(options);
        }
        super.setRequestOptions(options);
    }

    @Override
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }
}
