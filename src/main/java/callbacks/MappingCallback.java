/*
 * Untyped transform callback: takes any value and returns its mapped value.
 */
package callbacks;

/**
 * Maps a value to another.
 */
public interface MappingCallback {
    Object apply(Object value);
}
