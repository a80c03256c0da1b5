/*
 * The picked photos dialog's entry points: show it, and close it.
 */
package co.lorbemex.android;

/** The picked photos dialog's presenter. */
public interface PhotoSelectedPresenter {
    void start();

    void finish();
}
