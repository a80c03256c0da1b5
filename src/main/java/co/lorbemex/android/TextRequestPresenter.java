/*
 * Lets the text request dialog start the request flow or cancel it.
 */
package co.lorbemex.android;

/** The text request dialog's presenter. */
public interface TextRequestPresenter {
    void start();

    void cancel();
}
