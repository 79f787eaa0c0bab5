/*
 * Gives Glide's RequestOptions a subtype whose chained setters keep the GlideOptions type. Each
 * override calls the RequestOptions version and casts its result, which relies on the superclass
 * returning this object or a copy of it. GlideRequests and GlideRequest wrap plain options in a
 * new GlideOptions so the casts hold.
 */
package com.nortaro.galeriapic;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Transformation;

public final class GlideOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {

    @Override
    public final GlideOptions lock() {
        // Returns this directly instead of casting the superclass result.
        super.lock();
        return this;
    }

    @Override
    public final GlideOptions autoClone() {
        // After this, changing locked options works on a copy rather than on the locked object.
        return (GlideOptions) super.autoClone();
    }

    @Override
    public final GlideOptions dontAnimate() {
        return (GlideOptions) super.dontAnimate();
    }

    @Override
    public final GlideOptions dontTransform() {
        return (GlideOptions) super.dontTransform();
    }

    @Override
    public final GlideOptions centerCrop() {
        return (GlideOptions) super.centerCrop();
    }

    @Override
    public final GlideOptions sizeMultiplier(float value) {
        // Scales the loaded size, for example 0.5 loads a 400-pixel target at 200 pixels.
        return (GlideOptions) super.sizeMultiplier(value);
    }

    /**
     * Narrows super.placeholder(int).
     */
    public final GlideOptions placeholder(int resourceId) {
        // Stores a drawable resource id to show while the load runs.
        return (GlideOptions) super.placeholder(resourceId);
    }

    @Override
    public final GlideOptions override(int width, int height) {
        // Width and height are target sizes in pixels that replace the view's measured size.
        return (GlideOptions) super.override(width, height);
    }

    @Override
    public final GlideOptions priority(Priority value) {
        return (GlideOptions) super.priority(value);
    }

    @Override
    public final GlideOptions signature(com.bumptech.glide.load.Key value) {
        return (GlideOptions) super.signature(value);
    }

    @Override
    public final <T> GlideOptions set(com.bumptech.glide.load.Option<T> option, T value) {
        return (GlideOptions) super.set(option, value);
    }

    @Override
    public final GlideOptions transform(Transformation<Bitmap> value) {
        return (GlideOptions) super.transform(value);
    }

    @Override
    public final GlideOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy value) {
        return (GlideOptions) super.diskCacheStrategy(value);
    }

    @Override
    public final GlideOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy value) {
        return (GlideOptions) super.downsample(value);
    }

    @Override
    public final GlideOptions apply(com.bumptech.glide.request.RequestOptions options) {
        // Copies the given options' settings onto this object.
        return (GlideOptions) super.apply(options);
    }

    @Override
    public final GlideOptions decode(Class<?> type) {
        return (GlideOptions) super.decode(type);
    }

    @Override
    public final GlideOptions skipMemoryCache(boolean flag) {
        return (GlideOptions) super.skipMemoryCache(flag);
    }

    @Override
    public final GlideOptions onlyRetrieveFromCache(boolean flag) {
        return (GlideOptions) super.onlyRetrieveFromCache(flag);
    }

    @Override
    public final GlideOptions clone() {
        // The cast holds because Object.clone keeps the runtime class.
        return (GlideOptions) super.clone();
    }
}
