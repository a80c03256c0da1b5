/*
 * Creates or follows one call and polls it on the main looper while active. startCall and loadCall
 * fetch the call. update stores it in both fields and the local repository, then reports it. It
 * then either schedules the next poll or, for a finished status, reports the end and clears the
 * call. endCallThen patches the call to finished and runs finish whatever the answer. Once
 * released is true, late answers no longer store or report anything.
 */
package co.lorbemex.android;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import co.lorbemex.android.data.LocalRepository;

/**
 * The call of the session: created for a menu, then followed (fetched every few seconds while
 * active) until it ends; the listener hears each change. {@link #call} and {@link #currentCall}
 * are the same call.
 */
public class CallManager {

    /**
     * The poll is posted only after an answer is handled, so this gap runs from one answer to the
     * next fetch, not from fetch to fetch.
     */
    public static final long POLL_INTERVAL_MS = 2000L;

    public interface Listener {
        void onCallUpdated(Call2 call);

        void onCallStarted(Call2 call);

        void onCallEnded(Call2 call, CallEndReason reason, @Nullable String nextCallId);

        void onCallFailedToStart();

        void onCallError(String reason, int errorCode, @Nullable String errorMessage);
    }

    public final ApiManager apiManager;
    public final CallUseCase callUseCase;
    @Nullable
    public Listener listener;
    @Nullable
    public Call2 call;
    @Nullable
    public Call2 currentCall;
    public int menuId;
    @Nullable
    public String voicemailReason;
    public boolean active;
    public boolean released;
    public boolean polling;

    /**
     * Bound to the main looper, so every poll runs refresh on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks can cancel any pending poll.
     */
    private final Runnable poll = this::refresh;

    public CallManager(ApiManager apiManager, CallUseCase callUseCase) {
        this.apiManager = apiManager;
        this.callUseCase = callUseCase;
    }

    private void setCall(@Nullable Call2 call) {
        // Every change of call goes through here, which keeps both fields and the repository in
        // step.
        this.call = call;
        this.currentCall = call;
        LocalRepository repository = callUseCase.localRepository;
        repository.setCall(call);
    }

    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            // Turning on posts a poll at once if there is a call. Turning off cancels only a
            // pending poll, not a fetch already in flight.
            schedule();
        } else {
            handler.removeCallbacks(poll);
        }
    }

    private void schedule() {
        // Removing first keeps at most one poll pending at any time.
        handler.removeCallbacks(poll);
        // No poll is posted without a call, while inactive, or after release.
        if (active && !released && call != null) {
            polling = true;
            handler.postDelayed(poll, POLL_INTERVAL_MS);
        }
    }

    /** Asks for a new call for the menu (a voicemail when a reason is given). */
    public void startCall(final int menuId, @Nullable String voicemailReason) {
        // Passes a non-null voicemailReason on to the use case, which creates a voicemail instead
        // of a call.
        callUseCase.createCall(menuId, voicemailReason, new ResponseCallback<Call2>() {
            @Override
            public void onResponse(ApiRequest request, ApiResponse<Call2> response) {
                // An answer that arrives after release is dropped entirely.
                if (released) {
                    return;
                }
                if (response.isSuccessful() && response.body != null) {
                    setCall(response.body);
                    if (listener != null) {
                        listener.onCallStarted(response.body);
                    }
                    // Polling starts here only if setActive(true) was called.
                    schedule();
                } else if (listener != null) {
                    // The raw body becomes the error message and may be null.
                    listener.onCallError("Call request failed", response.code, response.rawBody);
                }
            }

            @Override
            public void onFailure(ApiRequest request, Throwable error) {
                if (!released && listener != null) {
                    // A network failure gets its own callback, separate from an error answer.
                    listener.onCallFailedToStart();
                }
            }
        });
    }

    /** Follows an existing call by its id. */
    public void loadCall(int callId) {
        apiManager.getCall(callId, new ResponseCallback<Call2>() {
            @Override
            public void onResponse(ApiRequest request, ApiResponse<Call2> response) {
                // A failed or empty answer is retried after another 2000 ms. After release,
                // schedule declines, so polling stops.
                if (!released && response.isSuccessful() && response.body != null) {
                    update(response.body);
                } else {
                    schedule();
                }
            }

            @Override
            public void onFailure(ApiRequest request, Throwable error) {
                schedule();
            }
        });
    }

    /** Fetches the call again; a finished call ends it. */
    public void refresh() {
        // Read once into a local variable, so the id used matches the call that was checked.
        Call2 current = call;
        if (current == null || released) {
            return;
        }
        loadCall(current.id);
    }

    private void update(Call2 updated) {
        setCall(updated);
        if (listener != null) {
            // A finished status reports the end, with the reason read from fail_reason, then
            // clears the call so no further poll is scheduled. For example, "agent_ended" gives
            // AgentEnded.
            if (CallStatus.fromCode(updated.status).isFinished()) {
                listener.onCallEnded(updated, CallEndReason.fromCode(updated.failReason), null);
                setCall(null);
                return;
            }
            listener.onCallUpdated(updated);
        }
        // A call that is still going is fetched again after another 2000 ms.
        schedule();
    }

    /** Ends the call with the server (a reason is sent when given). */
    public void endCall(@Nullable CallEndReason reason, @Nullable String message) {
        endCallThen(reason, message, null);
    }

    /** Ends the call, then runs the next step (such as starting another call). */
    public void endCallThen(@Nullable CallEndReason reason, @Nullable String message, @Nullable final Runnable next) {
        // Captured before the request, so finish reports this call even if the field changes while
        // the request is in flight.
        final Call2 current = call;
        // Cancelled first, so a pending poll cannot fetch the call while it is being ended.
        handler.removeCallbacks(poll);
        // With no call there is nothing to end, so only next runs and the listener hears nothing.
        if (current == null) {
            if (next != null) {
                next.run();
            }
            return;
        }
        // The body carries the reason's string value. For example, AgentEnded gives
        // {"status":"finished","fail_reason":"agent_ended"}, and a null reason gives an empty
        // fail_reason.
        apiManager.apiClient.enqueue(new ApiRequest.Builder(apiManager.context, "calls/{callId}", HttpMethod.Patch)
                        .addPathParam("callId", current.id)
                        .body("{\"status\":\"finished\",\"fail_reason\":\"" + (reason != null ? reason.value : "") + "\"}")
                        .build(), Call2.class, new ResponseCallback<Call2>() {
                    @Override
                    public void onResponse(ApiRequest request, ApiResponse<Call2> response) {
                        // Success and failure end the call locally in the same way, so the screen
                        // never waits on the server.
                        finish(current, reason, next);
                    }

                    @Override
                    public void onFailure(ApiRequest request, Throwable error) {
                        finish(current, reason, next);
                    }
                });
    }

    /** The call ended on the server's side. */
    public void finishCall(Call2 ended, @Nullable CallEndReason reason, @Nullable Runnable next) {
        // Sends no request, because the server already ended the call.
        handler.removeCallbacks(poll);
        finish(ended, reason, next);
    }

    private void finish(Call2 ended, @Nullable CallEndReason reason, @Nullable Runnable next) {
        // Cleared before the listener runs, so the listener sees no current call. next runs last,
        // so a call started there is not wiped.
        setCall(null);
        if (listener != null) {
            // A null reason is reported as EndUserCanceled. The next call id is always null on
            // this path.
            listener.onCallEnded(ended, reason != null ? reason : CallEndReason.EndUserCanceled, null);
        }
        if (next != null) {
            next.run();
        }
    }
}
