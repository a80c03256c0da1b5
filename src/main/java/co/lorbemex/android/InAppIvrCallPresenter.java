/*
 * Lets the IVR call dialog start and stop its presenter.
 */
package co.lorbemex.android;

/** The in-app IVR call dialog's presenter. */
public interface InAppIvrCallPresenter {
    void start();

    void stop();
}
