/*
 * Declares the single start call that the main screen's presenter exposes.
 */
package co.lorbemex.android;

/** The main screen's presenter. */
public interface UjetPresenter {
    void start();
}
