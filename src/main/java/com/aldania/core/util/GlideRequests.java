/*
 * Request manager that hands out GlideRequest builders and keeps default options typed as
 * GlideOptions. a(Class) is the single place a GlideRequest is constructed. The Bitmap, String and
 * resource entry points build on it through the parent's b() or a(Class). Options passed to a(e_2)
 * are wrapped in a new GlideOptions before the parent sees them, unless they already are one.
 */
package com.aldania.core.util;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import h.b.a.c;
import h.b.a.j_2;
import h.b.a.k_2;
import h.b.a.q.h_2;
import h.b.a.q.m_2;
import h.b.a.t.e_2;

/**
 * Request manager that hands out GlideRequest builders.
 */
public class GlideRequests extends k_2 {

    public GlideRequests(@NonNull c glide, @NonNull h_2 lifecycle,
                  @NonNull m_2 requestManagerTreeNode, @NonNull Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @NonNull
    @CheckResult
    @Override
    public j_2 a() {
        // The Bitmap request comes from the overridden a(Class), then has the static options k_2.l
        // applied. The final cast holds because GlideRequest.a_5 returns a GlideRequest.
        return (GlideRequest) this.a(Bitmap.class).a_5(k_2.l);
    }

    @CheckResult
    @NonNull
    @Override
    public j_2 b() {
        return (GlideRequest) super.b();
    }

    @NonNull
    @CheckResult
    @Override
    public j_2 a(@Nullable @DrawableRes @RawRes Integer resourceId) {
        // The cast relies on the parent's b() building its request through a(Class).
        return (GlideRequest) b().a(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public j_2 a(@Nullable String string) {
        return (GlideRequest) b().a(string);
    }

    @CheckResult
    @NonNull
    @Override
    public j_2 a(@NonNull Class resourceClass) {
        // The inherited fields a and b fill the glide and context arguments, and this manager is
        // passed as the request manager.
        return new GlideRequest<>(a, this, resourceClass, b);
    }

    @Override
    public void a(@NonNull e_2 options) {
        // plain options are wrapped so that they become GlideOptions
        if (options instanceof GlideOptions) {
            super.a(options);
        } else {
            super.a(new GlideOptions().a(options));
        }
    }


}
