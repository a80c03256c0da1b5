/*
 * The photo request dialog's entry points: start it, and end it.
 */
package co.lorbemex.android;

/** The photo request dialog's presenter. */
public interface PhotoSourcePresenter {
    void start();

    void finish();
}
