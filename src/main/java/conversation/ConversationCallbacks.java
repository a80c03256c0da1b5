/*
 * Static entry points for reporting conversation results to an optional callback; both methods
 * ignore every argument, so null callbacks are accepted.
 */
package conversation;

import androidx.annotation.Nullable;

import com.aldania.conversationsdk.iface.IGenericCallback;

public final class ConversationCallbacks {
    public static void notifyCallback(@Nullable IGenericCallback callback, int conversationResultCode) {
        // No-op.
    }

    public static void notifyResult(@Nullable IGenericCallback callback, @Nullable Object result, boolean minor, boolean success, boolean retry) {
        // No-op.
    }
}
