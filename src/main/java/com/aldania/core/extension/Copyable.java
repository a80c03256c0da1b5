package com.aldania.core.extension;

/**
 * An object that can produce a copy of itself.
 */
public interface Copyable<T> {
    T copy();
}
