/*
 * Stateless object that acts as a DeferredHandler, passing each provider to OptionalProvider.b,
 * and as a ComponentRegistrarProcessor that returns a registrar's component list unchanged.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.List;

public final class h_2 implements Deferred.DeferredHandler, ComponentRegistrarProcessor
{

    /**
     * a and b behave the same, since neither method reads any state.
     */
    public static final h_2 a = new h_2(0);
    public static final h_2 b = new h_2(1);

    // The kind only tells the shared instances apart; it is not stored.
    public h_2(int kind)
    {
    }

    @Override
    public void handle(Provider holder)
    {
        OptionalProvider.b(holder);
    }

    @Override
    public List processRegistrar(ComponentRegistrar obj)
    {
        return obj.getComponents();
    }
}
