package com.aldania.core.extension;

/**
 * Callback applied to each item of type T.
 */
public interface Action<T> {
    void invoke(T item);
}
