// Stand-in for the shrunk helper class com.braze.ui.R$string that the app calls: y0 logs an analytics
// event (device log only), q0 hands each item of a list to a collector's invoke (the app's Action collectors), g0 says whether the
// device has a camera with autofocus (needed for check deposit).
package com.braze.ui;

import android.content.Context;
import android.content.pm.PackageManager;

import com.flurry.sdk.ei;

import java.lang.reflect.Method;
import java.util.Map;

public final class R$string {
    private R$string() {
    }

    public static void y0(String event, Map<String, ?> params) {
        ei.H(event, params);
    }

    public static void q0(Iterable<?> items, Object collector) {
        if (items == null) {
            return;
        }
        try {
            Method accept = collector.getClass().getMethod("invoke", Object.class);
            accept.setAccessible(true);
            for (Object item : items) {
                accept.invoke(collector, item);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean g0(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
    }
}
