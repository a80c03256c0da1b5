/*
 * Declares the one entry point that a menu screen's presenter offers, start.
 */
package co.lorbemex.android;

/** The menu screen's presenter. */
public interface MenuPresenter {
    void start();
}
