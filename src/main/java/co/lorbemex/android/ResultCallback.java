/*
 * A one-method function type, usable as a lambda target from Java or Kotlin.
 */
package co.lorbemex.android;

/** Takes a value and answers one (null when it could not be used). */
public interface ResultCallback<T, R> {
    R apply(T value);
}
