/*
 * A callback interface whose one method runs an action, taking and returning nothing.
 */
package callbacks;

/**
 * An action run once, with no input or result.
 */
public interface ActionCallback {
    void run();
}
