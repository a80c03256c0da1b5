/*
 * Reads the wait_time in seconds from a successful call answer and saves it, together with an
 * expected connect time in epoch milliseconds. A failed or empty answer leaves both saved values
 * as they were.
 */
package co.lorbemex.android;

/** Saves the wait time the server expects for a call, as seconds and as an expected connect time. */
public class CallCallback extends ResponseCallback<String> {
    public final CallRepository callRepository;

    public CallCallback(CallRepository callRepository) {
        this.callRepository = callRepository;
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse<String> response) {
        if (!response.isSuccessful() || response.body == null) {
            return;
        }
        try {
            // optInt gives 0 when wait_time is missing or is not a number.
            int waitTime = new org.json.JSONObject(response.body).optInt("wait_time", 0);
            callRepository.putInt("call_wait_time", waitTime);
            // At least 30 seconds is assumed. For example, wait_time 12 saves now plus 30000 ms,
            // and wait_time 90 saves now plus 90000 ms.
            callRepository.putLong("expected_connect_time",
                    Math.max(30, waitTime) * 1000L + System.currentTimeMillis());
        } catch (org.json.JSONException e) {
            // A body that is not JSON skips both writes, and the earlier values stay.
            Logger.w(e, "Bad wait time answer");
        }
    }
}
