/*
 * One-argument function from T to E, as taken by GDArray.map.
 */
package com.aldania.core.extension;

public interface Func<T, E> {
    E apply(T item);
}
