/*
 * Base for request callbacks: onResponse does nothing and onFailure only logs the error with the
 * request. Subclasses override what they need.
 */
package co.lorbemex.android;

/**
 * Gets the answer to an {@link ApiRequest} on the main thread; by default the answer is dropped.
 */
public class ResponseCallback<T> {
    public void onResponse(ApiRequest request, ApiResponse<T> response) {
    }

    public void onFailure(ApiRequest request, Throwable error) {
        Logger.warn(error, "Request %s failed", request);
    }
}
