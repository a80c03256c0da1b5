/*
 * A single-method callback that takes nothing and returns nothing, so it can be written as a
 * lambda.
 */
package reactive;

/**
 * An action a stream runs, with no input or result.
 */
public interface StreamAction {
    void run();
}
