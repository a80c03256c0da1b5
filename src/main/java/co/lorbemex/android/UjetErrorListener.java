/*
 * Receives one integer error code for each error the SDK reports.
 */
package co.lorbemex.android;

/** The host's listener of the SDK's errors ({@link UjetErrorCode} codes). */
public interface UjetErrorListener {
    void onError(int errorCode);
}
