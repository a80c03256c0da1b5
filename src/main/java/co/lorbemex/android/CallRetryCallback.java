/*
 * Logs only the retried call's id and the response's code; the response body is not read.
 */
package co.lorbemex.android;

/** Hears the answer to a retried call. */
public class CallRetryCallback extends ResponseCallback<Call2> {
    public final Object owner;
    public final int callId;

    public CallRetryCallback(Object owner, int callId) {
        this.owner = owner;
        this.callId = callId;
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse<Call2> response) {
        Logger.info("Retry of call %d: %d", callId, response.code);
    }
}
