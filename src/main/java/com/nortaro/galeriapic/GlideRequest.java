package com.nortaro.galeriapic;

import android.content.Context;

import b.a.a.l;
import b.a.a.m;

import java.io.File;

/**
 * Narrows the return type of the superclass's chaining methods to GlideRequest.
 */
public class GlideRequest<TranscodeType> extends l<TranscodeType> implements Cloneable {

    GlideRequest(b.a.a.e glide, m requestManager, Class<TranscodeType> requestedClass, Context context) {
        super(glide, requestManager, requestedClass, context);
    }

    public GlideRequest<TranscodeType> placeholder(int resourceId) {
        // Reuses the current options if they are already GlideOptions, else copies g_3 into new
        // GlideOptions, then stores the placeholder result in g_3.
        g_3 = (this.a() instanceof GlideOptions
                ? (GlideOptions) this.a()
                : new GlideOptions().a(super.g_3)).placeholder(resourceId);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> a(b.a.a.u.e opt) {
        super.a(opt);
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>)super.clone();
    }

    @Override
    public GlideRequest<TranscodeType> a(Object o) {
        super.a(o);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> a(String string) {
        super.a(string);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> a(File file) {
        super.a(file);
        return this;
    }

}
