/*
 * Handles the fetched call after a connect-call push. It starts the call service only when the
 * fetched call has not finished.
 */
package co.lorbemex.android;

import co.lorbemex.android.service.UjetCallService;

/** After a connect-call push: when the fetched call is still going, its call service starts. */
public class CallConnectCallback extends ResponseCallback<Call2> {
    public final NotificationHelper notificationHelper;
    public final int callId;

    public CallConnectCallback(NotificationHelper notificationHelper, int callId) {
        this.notificationHelper = notificationHelper;
        this.callId = callId;
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse<Call2> response) {
        Call2 call = response.body;
        // A failed request, an empty body or a finished status all stop here with a warning, and
        // no service is started.
        if (!response.isSuccessful() || call == null || CallStatus.from(call.status).isFinished()) {
            Logger.w("Call %d can't be connected", callId);
            return;
        }
        // Uses the id given at construction, not one from the answer, and the context held by the
        // notification helper.
        UjetCallService.startForCall(notificationHelper.context, callId);
    }
}
