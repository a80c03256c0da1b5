/*
 * Static hook for reporting a named conversation event with optional parameters, transport flag
 * and task id; every argument, including nulls, is ignored.
 */
package conversation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aldania.conversationsdk.iface.IConversationEvent;

import java.util.HashMap;

public final class ConversationEvents {

    public static void reportEvent(@Nullable IConversationEvent conversationEvent, @NonNull String eventName,
                                   @Nullable HashMap<String, String> parameters, @Nullable Boolean transportCode, @Nullable String oneAppTaskId) {
        // No-op.
    }
}
