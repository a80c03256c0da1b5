/*
 * A one-method callback with only a success path and no error or argument.
 */
package co.lorbemex.android;

/** Hears that the session the host asked to end (Ujet.disconnect) has ended. */
public interface UjetResponseCallback {
    void onSuccess();
}
