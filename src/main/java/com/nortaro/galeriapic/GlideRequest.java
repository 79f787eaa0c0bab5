/*
 * Narrows Glide's RequestBuilder so placeholder, apply, clone and the load methods return
 * GlideRequest for chaining. Instances are built by GlideRequests.as, the only caller of the
 * package-private constructor shown.
 */
package com.nortaro.galeriapic;

import android.content.Context;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.io.File;

public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    GlideRequest(com.bumptech.glide.Glide glide, RequestManager requestManager, Class<TranscodeType> requestedClass, Context context) {
        super(glide, requestManager, requestedClass, context);
    }

    public GlideRequest<TranscodeType> placeholder(int resourceId) {
        // Reuses the current options if they are already GlideOptions, else copies requestOptions into
        // new GlideOptions, then stores the placeholder result in requestOptions.
        requestOptions = (this.getMutableOptions() instanceof GlideOptions
                ? (GlideOptions) this.getMutableOptions()
                : new GlideOptions().apply(super.requestOptions)).placeholder(resourceId);
        // Returning this lets further builder calls chain on the same request.
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> apply(com.bumptech.glide.request.RequestOptions opt) {
        // The superclass merges the given options into this request's options before this request
        // is returned.
        super.apply(opt);
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public GlideRequest<TranscodeType> clone() {
        // The unchecked cast is sound because clone keeps the runtime class and type argument.
        return (GlideRequest<TranscodeType>)super.clone();
    }

    @Override
    public GlideRequest<TranscodeType> load(Object o) {
        // Each load overload records the model in the superclass and returns this builder, so the
        // caller can still call into.
        super.load(o);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> load(String string) {
        super.load(string);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> load(File file) {
        super.load(file);
        return this;
    }

}
