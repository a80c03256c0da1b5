package co.lorbemex.android;

import androidx.annotation.Nullable;

/**
 * What the host application answers for the SDK; its Application implements it.
 */
public interface UjetRequestListener {
    /** The push token of this device, or null when push is not used. */
    @Nullable
    String onRequestPushToken();
}
