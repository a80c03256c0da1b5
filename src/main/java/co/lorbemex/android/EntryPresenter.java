/*
 * Lets the entry page's view start its presenter with one call.
 */
package co.lorbemex.android;

/** The entry page's presenter. */
public interface EntryPresenter {
    void start();
}
