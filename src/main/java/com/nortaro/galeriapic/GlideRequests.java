package com.nortaro.galeriapic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import b.a.a.m;

import java.io.File;

/**
 * Request manager whose request factories return GlideRequest types.
 */
public class GlideRequests extends m {
    public GlideRequests(b.a.a.e glide, b.a.a.r.h lifecycle, b.a.a.r.m treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public GlideRequest<Drawable> a(File drawable)
    {
        return (GlideRequest<Drawable>) super.a(drawable);
    }

    @Override
    public <ResourceType> GlideRequest<ResourceType> a(Class<ResourceType> resoruceClass) {
        // Requests built here are GlideRequest instances.
        return new GlideRequest<ResourceType>(b_4, this, resoruceClass, c);
    }

    public GlideRequest<Drawable> load(String oder) {
        return (GlideRequest<Drawable>) super.a(oder);
    }

    @Override
    protected void a(b.a.a.u.e options) {
        // Other option types are copied into new GlideOptions, so only GlideOptions reach the
        // superclass from here.
        if (!(options instanceof GlideOptions)) {
            options = new GlideOptions().a(options);
        }
        super.a(options);
    }

    @Override
    public GlideRequest<Bitmap> e() {
        return (GlideRequest<Bitmap>) super.e();
    }

    @Override
    public GlideRequest<Drawable> f() {
        return (GlideRequest<Drawable>) super.f();
    }
}
