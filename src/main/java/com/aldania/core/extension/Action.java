package com.aldania.core.extension;

/**
 * Marker interface with no members; the type parameter is not used here.
 */
public interface Action<T> {
}
