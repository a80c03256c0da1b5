/*
 * Provider that defers one of two calls, chosen by the constructor used: a String goes to
 * ComponentDiscovery.a and a ComponentRegistrar goes to ComponentRuntime.Builder.a.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

public final class d_2 implements Provider
{
    public final Object b;
    public final int a;

    public d_2(String target)
    {
        this.a   = 0;
        this.b = target;
    }

    public d_2(ComponentRegistrar target)
    {
        this.a   = 1;
        this.b = target;
    }

    @Override
    public final Object get()
    {
        switch (a){
            case 0: return ComponentDiscovery.a((String)b);
            default: return ComponentRuntime.Builder.a((ComponentRegistrar)b);
        }
    }
}
