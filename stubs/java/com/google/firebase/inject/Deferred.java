// Stand-in for Firebase's Deferred (com.google.firebase.inject.Deferred): a provider that may come later.
package com.google.firebase.inject;

public interface Deferred<T> {
    interface DeferredHandler<T> {
        void handle(Provider<T> provider);
    }

    void whenAvailable(DeferredHandler<T> handler);
}
