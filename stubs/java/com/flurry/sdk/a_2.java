// Stand-in for the Flurry agent (shrunk com.flurry.sdk.a_2): runs its queued steps in order on the
// caller's thread and writes events to the device log only (no network).
package com.flurry.sdk;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class a_2 {
    public static final AtomicBoolean j = new AtomicBoolean(false);
    static a_2 instance;

    public List<?> i;
    public Context context;
    public long continueSessionMillis;
    public boolean sendOnBackground;
    public boolean logPageViews;

    public static synchronized a_2 i() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public void d(Runnable step) {
        step.run();
    }

    public void k(String eventId, w0_2.a_2 type, Map<String, String> params, boolean timed, boolean critical) {
        Log.i("FlurryAgent", type + " event " + eventId + (params == null ? "" : " " + params));
    }

    /** Init step: keeps the application context. */
    public static class d implements Runnable {
        final a_2 agent;
        final Context context;

        public d(a_2 agent, Context context, List<?> callbacks) {
            this.agent = agent;
            this.context = context;
        }

        public void run() {
            agent.context = context.getApplicationContext();
        }
    }

    /** Sets the continue-session time and reports the result. */
    public static class b implements Runnable {
        final a_2 agent;
        final long millis;
        final o1.c_2 callback;

        public b(a_2 agent, long millis, o1.c_2 callback) {
            this.agent = agent;
            this.millis = millis;
            this.callback = callback;
        }

        public void run() {
            agent.continueSessionMillis = millis;
            if (callback != null) {
                callback.a();
            }
        }
    }

    /** Sets whether data is sent when the app goes to the background. */
    public static class g implements Runnable {
        final a_2 agent;
        final boolean send;

        public g(a_2 agent, boolean send, boolean force) {
            this.agent = agent;
            this.send = send;
        }

        public void run() {
            agent.sendOnBackground = send;
        }
    }

    /** Logs the start of a session for the given context. */
    public static class e implements Runnable {
        final a_2 agent;
        final int kind;
        final Context context;

        public e(a_2 agent, int kind, Context context) {
            this.agent = agent;
            this.kind = kind;
            this.context = context;
        }

        public void run() {
            Log.i("FlurryAgent", "session " + kind + " for " + context.getPackageName());
        }
    }

    /** Sets whether page views are logged. */
    public static class f implements Runnable {
        final a_2 agent;
        final boolean log;

        public f(a_2 agent, boolean log) {
            this.agent = agent;
            this.log = log;
        }

        public void run() {
            agent.logPageViews = log;
        }
    }
}
