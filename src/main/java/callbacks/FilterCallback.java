/*
 * Predicate callback over untyped values; true means the value passes.
 */
package callbacks;

/**
 * Tells whether a value passes.
 */
public interface FilterCallback {
    boolean test(Object value);
}
