// Stand-in for Firebase Performance's app start trace: d (shrunk) logs the finished trace; no network.
package com.google.firebase.perf.metrics;

import android.util.Log;

import com.google.firebase.perf.v1.TraceMetric;

public class AppStartTrace {
    public static void d(AppStartTrace trace, TraceMetric.Builder metric) {
        TraceMetric m = metric.build();
        Log.d("FirebasePerf", "trace " + m.name + " " + m.durationMicros + "us");
    }
}
