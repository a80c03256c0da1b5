/*
 * Static helpers that read dependencies from a ComponentContainer; most wrap a plain Class with
 * Qualified.unqualified before the call.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.Set;

public final class c_2 {
    public static Object a(ComponentContainer container, Qualified qualified) {
        Provider provider = container.getProvider(qualified);
        // When the container has no provider for the key, the result is null instead of an
        // exception from calling get on null.
        if (provider == null) {
            return null;
        }
        return provider.get();
    }

    public static Object b(ComponentContainer container, Class type) {
        return container.get(Qualified.unqualified(type));
    }

    public static Deferred c(ComponentContainer container, Class type) {
        return container.getDeferred(Qualified.unqualified(type));
    }

    public static Provider d(ComponentContainer container, Class type) {
        return container.getProvider(Qualified.unqualified(type));
    }

    public static Set e(ComponentContainer container, Qualified qualified) {
        // Unlike g, this fetches the set provider and calls get on it at once, casting the result
        // to Set.
        return (Set) container.setOfProvider(qualified).get();
    }

    public static Set f(ComponentContainer container, Class type) {
        return container.setOf(Qualified.unqualified(type));
    }

    public static Provider g(ComponentContainer container, Class type) {
        return container.setOfProvider(Qualified.unqualified(type));
    }
}
