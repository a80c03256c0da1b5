/*
 * A one-method test that says whether a value of type T matches.
 */
package com.aldania.core.extension;

public interface Pred<T> {
    boolean test(T t);
}
