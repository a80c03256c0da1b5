/*
 * Interface the rating presenter drives: the star, feedback and sharable steps, the submit state,
 * the retry and success dialogs, and isActive, which the presenter checks before its other calls.
 */
package co.lorbemex.android;

/** The rating (CSAT) dialog as its presenter drives it. */
public interface CsatRatingView {
    int getSelectedRating();

    void showRatingView(Agent agent, int rating);

    void showFeedbackView(Agent agent, int rating, String feedback, boolean submitting);

    void showSharableView(Agent agent, int rating, boolean submitting);

    void updateAgent(Agent agent);

    void finishRating();

    void showRetryDialog();

    void showSuccessDialog();

    boolean isActive();

    void reset();

    void setSubmitting(boolean submitting);

    void showFeedbackLength(int count);
}
