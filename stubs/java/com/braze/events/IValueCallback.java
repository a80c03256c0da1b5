// Stand-in for Braze's IValueCallback (com.braze.events.IValueCallback).
package com.braze.events;

public interface IValueCallback<T> {
    void onSuccess(T value);

    default void onError() {
    }
}
