/*
 * Receives a task's result on success, or a failure with no detail.
 */
package co.lorbemex.android.common;

/** Gets the result of a task, or its failure. */
public interface TaskCallback<T> {
    void onTaskSuccess(T result);

    void onTaskFailure();
}
