/*
 * Interface a host activity implements to hear how the rating dialogs end; onRatingFinished
 * defaults to onCsatFinished.
 */
package co.lorbemex.android;

/** The host of the rating (CSAT) dialogs: told when the rating is done or set aside. */
public interface CsatCallback {
    /** The user closed the rating without sending it. */
    void onCsatDismissed();

    /** The rating was sent. */
    void onCsatFinished();

    /** The rating dialog is done. */
    default void onRatingFinished() {
        onCsatFinished();
    }
}
