package com.aldania.core.util;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import h.b.a.c;
import h.b.a.g;
import h.b.a.j_2;
import h.b.a.k_2;
import h.b.a.p.f_2;
import h.b.a.p.p.c.l_2;
import h.b.a.t.a;
import h.b.a.t.d_2;

import java.util.ArrayList;

/**
 * Request builder whose chained calls return GlideRequest.
 *
 * @param <TranscodeType> type of the loaded resource
 */
public class GlideRequest<TranscodeType>  extends j_2<TranscodeType> implements Cloneable {

    /**
     * Arguments are passed straight to the parent. GlideRequests supplies its own glide, itself as
     * request manager, the resource class and its context.
     */
    public GlideRequest(@NonNull c glide, @NonNull k_2 requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @CheckResult
    @NonNull
    public a a(int overrideWidth, int overrideHeight) {
        return (GlideRequest<TranscodeType>) super.a(overrideWidth, overrideHeight);
    }

    @Override
    @CheckResult
    @NonNull
    public a a(@NonNull f_2 signature) {
        return (GlideRequest<TranscodeType>) super.a(signature);
    }

    @Override
    @CheckResult
    @NonNull
    public a a(@NonNull h.b.a.p.g key, @NonNull Object value) {
        return (GlideRequest<TranscodeType>) super.a(key, value);
    }

    @Override
    @CheckResult
    @NonNull
    public a a(@NonNull Class clazz) {
        return (GlideRequest<TranscodeType>) super.a(clazz);
    }

    @Override
    @CheckResult
    @NonNull
    public a a(@NonNull l_2 downsample) {
        return (GlideRequest<TranscodeType>) super.a(downsample);
    }

    @Override
    @CheckResult
    @NonNull
    public a a(@NonNull h.b.a.p.n.k_2 strategy) {
        return (GlideRequest<TranscodeType>) super.a(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public a b(boolean skipMemoryCache) {
        return (GlideRequest<TranscodeType>) super.b(skipMemoryCache);
    }

    @Override
    @CheckResult
    @NonNull
    public a c() {
        return (GlideRequest<TranscodeType>) super.c();
    }

    @Override
    @CheckResult
    @NonNull
    public a d() {
        return (GlideRequest<TranscodeType>) super.d();
    }

    @Override
    @CheckResult
    @NonNull
    public a e() {
        return (GlideRequest<TranscodeType>) super.e();
    }

    @Override
    @CheckResult
    @NonNull
    public a a(@NonNull g priority) {
        return (GlideRequest<TranscodeType>) super.a(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public a a(boolean isTransformationRequired) {
        return (GlideRequest<TranscodeType>) super.a(isTransformationRequired);
    }

    @Override
    @CheckResult
    @NonNull
    public j_2 a_5(@NonNull a requestOptions) {
        // The cast holds only while the parent's a_5 returns this builder or another GlideRequest.
        return (GlideRequest<TranscodeType>) super.a_5(requestOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public a a(@NonNull a requestOptions) {
        // Delegates to the parent's a_5 rather than a, so both option-applying entry points follow
        // the same parent path.
        return (GlideRequest<TranscodeType>) super.a_5(requestOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public j_2 a(@Nullable d_2 requestListener) {

        // A null listener is ignored and the builder is returned unchanged.
        if (requestListener != null) {
            if (this.G == null) {
                // G is created on the first non-null listener. Later listeners are appended in
                // call order, and the same listener added twice is kept twice.
                this.G = new ArrayList<>();
            }

            this.G.add(requestListener);
        }

        // Returns this builder rather than a copy, so the listener is attached to the receiver
        // itself.
        return this;
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @CheckResult
    @NonNull
    @Override
    public j_2 a(@Nullable String string) {
        this.F = string;
        this.I = true;
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public j_2 a(@Nullable Object object) {
        // Same path as the String overload; a null object is stored as is and still sets I.
        this.F = object;
        this.I = true;
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public j_2 a(@Nullable @DrawableRes @RawRes Integer resourceId) {
        // Unlike the String and Object overloads, this one delegates to the parent and casts its
        // result.
        return (GlideRequest<TranscodeType>) super.a(resourceId);
    }
}
