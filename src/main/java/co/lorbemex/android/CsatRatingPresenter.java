/*
 * Interface with one call, start, that the rating dialog uses to begin.
 */
package co.lorbemex.android;

/** The rating (CSAT) dialog's presenter. */
public interface CsatRatingPresenter {
    void start();
}
