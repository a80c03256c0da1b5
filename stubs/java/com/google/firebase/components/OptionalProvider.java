// Stand-in for Firebase's OptionalProvider: b (shrunk) is its no-op handler for a provider that
// arrives.
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

public final class OptionalProvider {
    private OptionalProvider() {
    }

    public static void b(Provider<?> provider) {
    }
}
