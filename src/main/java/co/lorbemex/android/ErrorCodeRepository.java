/*
 * Records each error code as the last one, logs it, and passes it to the host's error listener and
 * then to its deprecated error callback, each only when one is set, so both can receive the same
 * code. report and setErrorCode take exactly the same path as onError.
 */
package co.lorbemex.android;

import co.lorbemex.android.internal.UjetInternal;

/**
 * Hands the SDK's error codes to the host's error listener (and its older error callback).
 */
public class ErrorCodeRepository {
    public int lastErrorCode;

    public void onError(int errorCode) {
        lastErrorCode = errorCode;
        Logger.warn("Error %d", errorCode);
        UjetErrorListener listener = UjetInternal.getUjetErrorListener();
        if (listener != null) {
            listener.onError(errorCode);
        }
        @SuppressWarnings("deprecation")
        UjetErrorCallback callback = UjetInternal.getUjetErrorCallback();
        if (callback != null) {
            callback.onError(errorCode);
        }
    }

    public void report(int errorCode) {
        onError(errorCode);
    }

    public void setErrorCode(int errorCode) {
        onError(errorCode);
    }
}
