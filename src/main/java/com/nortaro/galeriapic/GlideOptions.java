package com.nortaro.galeriapic;

import android.graphics.Bitmap;

import b.a.a.j;
import b.a.a.q.m;

/**
 * Each override only narrows the return type to GlideOptions so chained calls keep this type; all
 * delegate to the superclass.
 */
public final class GlideOptions extends b.a.a.u.e implements Cloneable {

    @Override
    public final GlideOptions B() {
        // Returns this rather than the superclass result.
        super.B();
        return this;
    }

    @Override
    public final GlideOptions C() {
        return (GlideOptions) super.C();
    }

    @Override
    public final GlideOptions D() {
        return (GlideOptions) super.D();
    }

    @Override
    public final GlideOptions E() {
        return (GlideOptions) super.E();
    }

    @Override
    public final GlideOptions a() {
        return (GlideOptions) super.a();
    }

    @Override
    public final GlideOptions a(float value) {
        return (GlideOptions) super.a(value);
    }

    /**
     * Named alias for super.a(int).
     */
    public final GlideOptions placeholder(int resourceId) {
        return (GlideOptions) super.a(resourceId);
    }

    @Override
    public final GlideOptions a(int width, int height) {
        return (GlideOptions) super.a(width, height);
    }

    @Override
    public final GlideOptions a(j value) {
        return (GlideOptions) super.a(value);
    }

    @Override
    public final GlideOptions a(b.a.a.q.h value) {
        return (GlideOptions) super.a(value);
    }

    @Override
    public final <T> GlideOptions a(b.a.a.q.i<T> option, T value) {
        return (GlideOptions) super.a(option, value);
    }

    @Override
    public final GlideOptions a(m<Bitmap> value) {
        return (GlideOptions) super.a(value);
    }

    @Override
    public final GlideOptions a(b.a.a.q.o.i value) {
        return (GlideOptions) super.a(value);
    }

    @Override
    public final GlideOptions a(b.a.a.q.q.c.j value) {
        return (GlideOptions) super.a(value);
    }

    @Override
    public final GlideOptions a(b.a.a.u.e options) {
        return (GlideOptions) super.a(options);
    }

    @Override
    public final GlideOptions a(Class<?> type) {
        return (GlideOptions) super.a(type);
    }

    @Override
    public final GlideOptions a(boolean flag) {
        return (GlideOptions) super.a(flag);
    }

    @Override
    public final GlideOptions b(boolean flag) {
        return (GlideOptions) super.b(flag);
    }

    @Override
    public final GlideOptions clone() {
        return (GlideOptions) super.clone();
    }
}
