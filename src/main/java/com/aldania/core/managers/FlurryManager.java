/*
 * Wraps analytics startup and custom-event logging behind a lazily created singleton, and uses a
 * no-op subclass when the key check in getInstance reports null or empty. init does its work only
 * once. It stores the application context and key in SDK statics, then hands a fixed sequence of
 * objects built from a_2 inner classes to the agent's d method. In between it copies the fields of
 * a lazily built m2_2 into the matching t3_2 components, and last it sets a_2.j so that a later
 * init only logs. logEvent forwards to the same agent with the CUSTOM type, and both paths do
 * nothing when b_2.a() returns false.
 */
package com.aldania.core.managers;

import android.content.Context;
import android.text.TextUtils;

import com.flurry.sdk.a_2;
import com.flurry.sdk.w0_2;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.Map;

import o1.b_2;
import o1.c_2;
import o1.e_2;

import p1.a0_2;
import p1.d0_2;
import p1.m2_2;
import p1.o1_2;
import p1.s_2;
import p1.t3_2;
import p1.u0_2;
import p1.u3_2;
import p1.u_2;
import p1.v_2;

public class FlurryManager
{
    /**
     * Public, and assigned both here and by every constructor, so creating any FlurryManager,
     * including MockFlurryManager, replaces the shared instance.
     */
    public static FlurryManager instance;

    public static FlurryManager getInstance()
    {
        // Lazy creation without locking; the field is only null until the first call or the first
        // constructor run.
        if (instance == null)
        {
            // When the key check reports null or empty, the mock subclass is chosen, so init and
            // logEvent become no-ops for the rest of the process.
            if(LptUtil.isNullOrEmpty("YOUR_FLURRY_API_KEY"))
            {
                instance = new MockFlurryManager();
            }
            else
            {
                instance = new FlurryManager();
            }
        }

        return instance;
    }

    public FlurryManager()
    {
        // Because the constructor registers itself, constructing a manager directly also changes
        // what getInstance returns afterward.
        instance = this;
    }

    public void init()
    {
        // The list stays empty here; the same object is stored in the agent field i and also
        // passed to the a_2.d object below.
        ArrayList<e_2> pCallbacks = new ArrayList<>();
        final c_2 mResultsCallback = defaultCallback;
        Context context = CoreServices.instance.application;
        // All of init is skipped when b_2.a() returns false.
        if (b_2.a()) {
            // An empty key fails with IllegalArgumentException before any SDK static is written.
            if (TextUtils.isEmpty("YOUR_FLURRY_API_KEY")) {
                throw new IllegalArgumentException("API key not specified");
            }
            u_2.a = context.getApplicationContext();
            d0_2.a().b = "YOUR_FLURRY_API_KEY";
            a_2 flurryAgent = a_2.i();
            // a_2.j serves as the already-initialized flag; it is set true only at the very end of
            // this branch, so a second init only logs at level 2 and returns.
            if (a_2.j.get()) {
                u0_2.a(2, "FlurryAgentImpl", "Invalid call to Init. Flurry is already initialized");
            } else {
                u0_2.a(2, "FlurryAgentImpl", "Initializing Flurry SDK");
                if (a_2.j.get()) {
                    u0_2.a(2, "FlurryAgentImpl", "Overridden call to register. Flurry is already initialized");
                }

                flurryAgent.i = pCallbacks;
                o1_2.a();
                a_2.d pInitAgentRunnable = new a_2.d(flurryAgent, context, pCallbacks);
                flurryAgent.d(pInitAgentRunnable);
                m2_2 config;
                // The shared m2_2 is created under a class lock, so concurrent callers receive the
                // same object.
                synchronized (m2_2.class)
                {
                    if (m2_2.p == null)
                    {
                        m2_2.p = new m2_2();
                    }
                    config = m2_2.p;
                }
                t3_2 components = t3_2.a();
                if (components != null)
                {
                    // Each component receives its matching config field through i; the raw (u3_2)
                    // double casts change only the static generic type, not the object passed.
                    components.a.i((u3_2) config.g);
                    components.b.i(config.h);
                    components.c.i(config.e);
                    components.d.i((u3_2) config.f);
                    components.e.i((u3_2) config.k);
                    components.f.i((u3_2<p1.a_2>) (u3_2) config.c);
                    components.g.i(config.d);
                    components.h.i((u3_2<com.flurry.sdk.c_2>) (u3_2) config.j);
                    components.i.i(config.a);
                    components.j.i(config.i);
                    components.k.i((u3_2<v_2>) (u3_2) config.b);
                    components.l.i((u3_2<o1.a_2>) (u3_2) config.l);
                    components.n.i((u3_2<a0_2>) (u3_2) config.m);
                    components.o.i((u3_2<s_2>) (u3_2) config.n);
                    components.p.i(config.o);
                }

                d0_2 pConfig = d0_2.a();
                // When field a is empty, it falls back to the key stored in b just above.
                if (TextUtils.isEmpty(pConfig.a)) {
                    pConfig.a = pConfig.b;
                }
                t3_2.a().i.a();
                t3_2.a().f.k = false;
                u0_2.a = true;
                u0_2.b = 2;
                // 10000L is passed together with defaultCallback, whose a() body is empty.
                a_2.b pContinueSessionMillis = new a_2.b(flurryAgent, 10000L, mResultsCallback);
                flurryAgent.d(pContinueSessionMillis);
                a_2.g pForceSending = new a_2.g(flurryAgent, true, false);
                flurryAgent.d(pForceSending);

                a_2.e pLogEvent = new a_2.e(flurryAgent, 0, context);
                flurryAgent.d(pLogEvent);

                a_2.f pLogPageViews = new a_2.f(flurryAgent, false);
                flurryAgent.d(pLogPageViews);

                // Set only after every object above has been handed to d.
                a_2.j.set(true);
            }
        }
    }

    public void logEvent(String eventId, Map<String, String> parameters)
    {
        if(b_2.a())
        {
            // A null eventId is logged at level 6 and dropped; a null parameters map is only
            // logged at level 4, and the event is still sent.
            if (eventId == null)
            {
                u0_2.a(6, "FlurryAgent", "String eventId passed to logEvent was null.");
            } else
            {
                if (parameters == null)
                {
                    u0_2.a(4, "FlurryAgent", "String parameters passed to logEvent was null.");
                }
                a_2.i().k(eventId, w0_2.a_2.CUSTOM, parameters, false, false);
            }
        }
    }

    /**
     * Its a() body is empty, so whatever invokes it through init has no effect here.
     */
    public c_2 defaultCallback = new c_2() {
        @Override
        public void a() {
        }
    };

    /**
     * Chosen by getInstance when the key check fails; both public operations are empty, and its
     * inherited constructor still sets the singleton.
     */
    public static class MockFlurryManager extends FlurryManager
    {
        @Override
        public void init()
        {
        }

        @Override
        public void logEvent(String eventId, Map<String, String> parameters)
        {
        }
    }
}
