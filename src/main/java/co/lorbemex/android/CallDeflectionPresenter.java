/*
 * What the deflection dialog calls: start fills the dialog, close shuts it, and selectDeflection
 * takes the user's pick.
 */
package co.lorbemex.android;

/** The call deflection dialog's presenter. */
public interface CallDeflectionPresenter {
    void start();

    void close();

    void selectDeflection(DeflectionType deflectionType);
}
