/*
 * Lets one callback type carry a typed result, a page update with progress and retry flags, or an
 * integer state code, so callers override only the forms they listen for.
 */
package com.aldania.conversationsdk.iface;

import androidx.annotation.NonNull;

/**
 * Generic callback of the conversation SDK: a result value, or a page with its progress and retry
 * state, or a bare state code (3 hide keyboard, -1 hide progress, 1 loading, 2 connecting,
 * 4 error, 5 token expired). Only the result form must be implemented; the others do nothing
 * unless overridden.
 */
public interface IGenericCallback<T> {

    void notifyChanged(T result);

    /**
     * Callers must pass a non-null page here.
     */
    default void notifyChanged(@NonNull T currentFragment, boolean isProgressVisible, boolean isRetryVisible, boolean keepProgress) {
    }

    default void notifyChanged(int state) {
    }
}
