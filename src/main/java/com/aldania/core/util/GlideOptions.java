/*
 * Option subclass in which nearly every override calls the parent method and casts the result to
 * GlideOptions. At runtime a chain of option calls therefore stays this type, even though most
 * overrides still declare the return type a. Each cast succeeds only if the parent returns a
 * GlideOptions, otherwise a ClassCastException is thrown. b() is the exception: it sets the
 * inherited flag t and returns this without calling the parent. GlideRequests uses a(a<?>) on a
 * new instance to wrap plain options in this type.
 */
package com.aldania.core.util;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import h.b.a.g;
import h.b.a.p.f_2;
import h.b.a.p.n.k_2;
import h.b.a.p.p.c.l_2;
import h.b.a.t.a;
import h.b.a.t.e_2;

/**
 * Request options whose chained calls return GlideOptions.
 */
public final class GlideOptions extends e_2 implements Cloneable {
    @Override
    @CheckResult
    @NonNull
    public a b(boolean skipMemoryCache) {
        return (GlideOptions) super.b(skipMemoryCache);
    }

    @Override
    @CheckResult
    @NonNull
    public a c() {
        return (GlideOptions) super.c();
    }

    @Override
    @CheckResult
    public a clone() {
        return (GlideOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public a d() {
        return (GlideOptions) super.d();
    }

    @Override
    @CheckResult
    @NonNull
    public a e() {
        return (GlideOptions) super.e();
    }

    @Override
    @CheckResult
    @NonNull
    public a a(@NonNull k_2 strategy) {
        return (GlideOptions) super.a(strategy);
    }

    @Override
    @NonNull
    public a b() {
        // Unlike the other overrides, the parent's b() is not called; only the field t changes, on
        // this same instance.
        t = true;
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public a a(@NonNull g priority) {
        return (GlideOptions) super.a(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public a a(boolean isTransformationRequired) {
        return (GlideOptions) super.a(isTransformationRequired);
    }

    @Override
    @CheckResult
    @NonNull
    public a a(int overrideWidth, int overrideHeight) {
        return (GlideOptions) super.a(overrideWidth, overrideHeight);
    }

    @Override
    @CheckResult
    @NonNull
    public a a(@NonNull f_2 signature) {
        return (GlideOptions) super.a(signature);
    }

    @Override
    @CheckResult
    @NonNull
    public a a(@NonNull h.b.a.p.g key, @NonNull Object value) {
        return (GlideOptions) super.a(key, value);
    }

    @Override
    @CheckResult
    @NonNull
    public a a(@NonNull Class clazz) {
        return (GlideOptions) super.a(clazz);
    }

    @Override
    @CheckResult
    @NonNull
    public a a(@NonNull l_2 downsample) {
        return (GlideOptions) super.a(downsample);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(@NonNull a<?> options) {
        // The only override here that declares GlideOptions as its return type, so callers get the
        // subtype without a cast. GlideRequests relies on it to wrap options.
        return (GlideOptions) super.a(options);
    }

    @Override
    @NonNull
    public a a() {
        // Carries no @CheckResult, so callers may ignore the returned value without a lint
        // warning.
        return (GlideOptions) super.a();
    }
}
