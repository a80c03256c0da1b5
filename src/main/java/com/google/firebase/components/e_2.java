/*
 * Provider that defers one of two calls fixed by the constructor: a ComponentRegistrar gets kind 0
 * and goes to ComponentRuntime.b, and a FirebaseApp gets kind 1 and goes to
 * FirebaseInstallations.a.
 */
package com.google.firebase.components;

import com.google.firebase.FirebaseApp;
import com.google.firebase.inject.Provider;
import com.google.firebase.installations.FirebaseInstallations;

public final class e_2 implements Provider
{
    public final Object b;
    public final int a;

    public e_2(FirebaseApp target)
    {
        this.a   = 1;
        this.b = target;
    }

    public e_2 (ComponentRegistrar target)
    {
        this.a   = 0;
        this.b = target;
    }

    @Override
    public final Object get()
    {
        // The casts rely on each constructor pairing its kind with its own argument type.
        switch (a) {
            case 0:
                return ComponentRuntime.b((ComponentRegistrar)b);
            default:
                return FirebaseInstallations.a((FirebaseApp)b);
        }
    }
}
