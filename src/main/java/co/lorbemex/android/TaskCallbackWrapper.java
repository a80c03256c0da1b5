/*
 * Adapts an API response callback to a task callback: only a successful answer with a body reaches
 * onTaskSuccess, while an error status, a missing body or a transport failure all go to
 * onTaskFailure, which gets no cause.
 */
package co.lorbemex.android;

import co.lorbemex.android.common.TaskCallback;

/** Hands a successful answer's body to a {@link TaskCallback}; anything else is a failure. */
public class TaskCallbackWrapper<T> extends ResponseCallback<T> {
    public final TaskCallback<T> callback;

    public TaskCallbackWrapper(TaskCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse<T> response) {
        if (response.isSuccessful() && response.body != null) {
            callback.onTaskSuccess(response.body);
        } else {
            callback.onTaskFailure();
        }
    }

    @Override
    public void onFailure(ApiRequest request, Throwable error) {
        callback.onTaskFailure();
    }
}
