/*
 * Holds an API client, the repository it may have come from, and the session passed to track most
 * recently.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

/** Keeps which session (chat or call) the session events are about. */
public class CallAnalytics {
    @Nullable
    public final ApiManager apiManager;
    @Nullable
    public final CommRepository repository;
    @Nullable
    public OngoingCommunication tracked;

    public CallAnalytics(ApiManager apiManager) {
        this.apiManager = apiManager;
        // Built from an API client alone, there is no repository.
        this.repository = null;
    }

    public CallAnalytics(CommRepository repository) {
        // Takes the API client from the repository, so the repository must not be null here.
        this.apiManager = repository.apiManager;
        this.repository = repository;
    }

    public void track(OngoingCommunication communication) {
        // Replaces any session tracked earlier. Passing null clears it.
        tracked = communication;
    }

    public void trackCall(OngoingCommunication call) {
        track(call);
    }
}
