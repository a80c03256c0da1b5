/*
 * The host receives only a single integer code for each error.
 */
package co.lorbemex.android;

/** The host's older error listener; {@link UjetErrorListener} replaces it. */
@Deprecated
public interface UjetErrorCallback {
    void onError(int errorCode);
}
