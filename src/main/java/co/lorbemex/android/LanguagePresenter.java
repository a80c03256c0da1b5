/*
 * The single call the language dialog makes to fill itself.
 */
package co.lorbemex.android;

/** The language dialog's presenter. */
public interface LanguagePresenter {
    void start();
}
