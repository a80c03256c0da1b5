/*
 * Runs the incoming call screen for one call id. start either replays an accept or decline already
 * made from a notification, or fetches the call and enables the buttons once the call proves live.
 * Accepting hands the id to the view to join the call. Declining sends a PATCH to the server and
 * closes the screen. Every view call made after a network reply goes through viewActive, because
 * the screen may close before the reply arrives.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import co.lorbemex.android.data.LocalRepository;

/**
 * Presenter of the incoming call screen: loads the ringing call, shows its agent, and accepts
 * (the call service joins it) or declines it (the server is told).
 */
public class IncomingCallPresenterImpl implements IncomingCallPresenter {
    public final UjetContext ujetContext;
    public final LocalRepository localRepository;
    public final ApiManager apiManager;
    public final IncomingCallView view;
    public final UseCaseHandler useCaseHandler;
    public final CallManager callManager;
    /**
     * Server id of the ringing call; start treats zero or a negative value as no call.
     */
    public final int callId;
    /**
     * An accept or decline chosen before the screen opened. acceptCall and declineCall clear it,
     * so a later start fetches the call instead of running the same action twice.
     */
    @Nullable
    public IncomingCallStatus status;
    /**
     * While true, viewActive is false and async replies leave the view alone; this class only
     * reads it.
     */
    public boolean viewDestroyed;
    /**
     * Makes checkRingerMode run only on the first successful fetch, even if start runs again.
     */
    public boolean ringingStarted;

    public IncomingCallPresenterImpl(UjetContext ujetContext, LocalRepository localRepository,
                                     ApiManager apiManager, IncomingCallView view,
                                     UseCaseHandler useCaseHandler, CallManager callManager,
                                     int callId, @Nullable IncomingCallStatus status) {
        this.ujetContext = ujetContext;
        this.localRepository = localRepository;
        this.apiManager = apiManager;
        this.view = view;
        this.useCaseHandler = useCaseHandler;
        this.callManager = callManager;
        this.callId = callId;
        this.status = status;
    }

    /**
     * Both conditions must hold: the presenter was not told the view was destroyed, and the view
     * reports itself active.
     */
    private boolean viewActive() {
        return !viewDestroyed && view.isActive();
    }

    @Override
    public void start() {
        view.ensureWebViewEnabled();
        // There is nothing to fetch, so the screen shows an error and closes without making a
        // request.
        if (callId <= 0) {
            view.showConnectError();
            view.finishCall();
            return;
        }
        // A choice carried in from a notification goes straight to accept or decline; the call is
        // never fetched.
        if (status == IncomingCallStatus.CallAccepted) {
            acceptCall();
            return;
        }
        if (status == IncomingCallStatus.CallDeclined) {
            declineCall();
            return;
        }
        // Buttons stay off until the call is confirmed live, so the user cannot act on a call
        // whose state is unknown.
        view.setButtonsEnabled(false);
        apiManager.getCall(callId, new ResponseCallback<Call2>() {
            @Override
            public void onResponse(ApiRequest request, ApiResponse<Call2> response) {
                // The reply may arrive after the screen closed; it is then ignored.
                if (!viewActive()) {
                    return;
                }
                Call2 call = response.body;
                // A successful reply counts as a failure when it has no body or its status maps to
                // a finished CallStatus, for example a call that ended while the phone was
                // ringing. The screen then shows an error and closes.
                if (!response.isSuccessful() || call == null || CallStatus.from(call.status).isFinished()) {
                    view.showConnectError();
                    view.finishCall();
                    return;
                }
                // The agent name is shown only when both the agent and its name are present;
                // otherwise the name field is hidden.
                if (call.agent != null && call.agent.getName() != null) {
                    view.setAgentName(call.agent.getName());
                } else {
                    view.hideAgentName();
                }
                view.setRecordingMessageStatus(call.recordingPermitted);
                view.setButtonsEnabled(true);
                // The flag is set before the call, so a repeated fetch never checks the ringer
                // again.
                if (!ringingStarted) {
                    ringingStarted = true;
                    view.checkRingerMode();
                }
            }

            @Override
            public void onFailure(ApiRequest request, Throwable error) {
                // A network failure also ends the screen, but only if it is still active.
                if (viewActive()) {
                    view.showConnectError();
                    view.finishCall();
                }
            }
        });
    }

    @Override
    public void acceptCall() {
        // Clearing the status first means a later start will not accept again.
        status = null;
        if (viewActive()) {
            view.startCall(callId);
        }
    }

    /** The server hears the call is declined; the screen closes at once. */
    @Override
    public void declineCall() {
        status = null;
        // The decline is sent with a ResponseCallback that overrides nothing, and the screen
        // closes without waiting for the reply.
        apiManager.apiClient.enqueue(new ApiRequest.Builder(apiManager.context, "calls/{callId}", HttpMethod.Patch)
                .addPathParam("callId", callId)
                .body("{\"status\":\"declined\"}")
                .build(), Call2.class, new ResponseCallback<Call2>());
        if (viewActive()) {
            // Buttons are turned off before finishing so no second tap reaches accept.
            view.setButtonsEnabled(false);
            view.finishCall();
        }
    }
}
