/*
 * Presenter of the rating dialog. start loads the session to rate, once, from the rate
 * repository's stored JSON; updateView then shows the star step while the rating is 0 or less and
 * the feedback step afterwards. onRatingSent and onRatingFailed end a submission by clearing
 * submitting: success resets the rate repository so the session is not offered again, and failure
 * offers a retry. Every view call is guarded by isActive.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.data.model.Chat;

/**
 * Rates the last session (the call or chat kept by the rate repository): the stars first, then
 * the feedback; the dialog sends it and reports the answer.
 */
public class CsatRatingPresenterImpl implements CsatRatingPresenter {
    public final LocalRepository localRepository;
    public final ApiManager apiManager;
    public final CsatRatingView view;

    @Nullable
    public OngoingCommunication session;
    public int rating;
    @Nullable
    public String feedback;
    public boolean submitting;

    public CsatRatingPresenterImpl(LocalRepository localRepository, ApiManager apiManager, CsatRatingView view) {
        this.localRepository = localRepository;
        this.apiManager = apiManager;
        this.view = view;
    }

    @Override
    public void start() {
        // The session is loaded only on the first start; later starts reuse it and only redraw.
        if (session == null) {
            RateRepository rateRepository = localRepository.getRateRepository();
            JsonConverter serializer = rateRepository.serializer;
            // A stored call takes priority, and the chat JSON is parsed only when no call string
            // is saved.
            String call = rateRepository.preferences.getString(RateRepository.CALL, null);
            String chat = rateRepository.preferences.getString(RateRepository.CHAT, null);
            session = call != null ? serializer.fromJson(call, Call2.class)
                    : serializer.fromJson(chat, Chat.class);
        }
        // Nothing to rate: the dialog closes.
        if (session == null) {
            if (view.isActive()) {
                view.finishRating();
            }
            return;
        }
        updateView();
    }

    /** Shows the stars until one is picked, then the feedback with the rating. */
    public void updateView() {
        if (!view.isActive() || session == null) {
            return;
        }
        Agent agent = session.agent;
        // Example: rating 0 shows the stars, while rating 4 shows the feedback step with the
        // current feedback text and submitting flag.
        if (rating <= 0) {
            view.showRatingView(agent, rating);
        } else {
            view.showFeedbackView(agent, rating, feedback, submitting);
        }
    }

    /** The rating was sent: it isn't asked again. */
    public void onRatingSent() {
        submitting = false;
        localRepository.getRateRepository().reset();
        if (view.isActive()) {
            view.setSubmitting(false);
            view.showSuccessDialog();
        }
    }

    public void onRatingFailed() {
        submitting = false;
        if (view.isActive()) {
            view.setSubmitting(false);
            view.showRetryDialog();
        }
    }
}
