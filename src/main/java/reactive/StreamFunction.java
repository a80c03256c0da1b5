/*
 * An untyped single-method mapper: apply takes any object and returns any object.
 */
package reactive;

/**
 * Maps each item of a stream to another.
 */
public interface StreamFunction {
    Object apply(Object o);
}
