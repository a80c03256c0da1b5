/*
 * Turns pushes that arrive as broadcasts into listener calls. Each intent carries an "event" name,
 * a chat or call id, and a "message". Dispatch reads the event and the id, then calls the one
 * matching listener method, passing extras such as an agent id, a channel sid, a smart action type
 * or a call status. Events it doesn't know are logged and dropped. Nothing happens while no
 * listener is set.
 */
package co.lorbemex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

/**
 * Turns the support company's pushes (local broadcasts with an "event", the session's id and a
 * "message") into calls on its listener. {@link #receiver} and {@link #broadcastReceiver} are the
 * same receiver.
 */
public class PushReceiver {

    /** Hears the pushes of a chat or a call; each method does nothing unless overridden. */
    public interface Listener {
        default void onChatUpdated(int chatId, @Nullable String pushMessage) { }
        default void onChannelUpdated(int chatId, String channelSid) { }
        default void onChatStatusChanged(int chatId, @Nullable String pushMessage) { }
        default void onNewMessage(int chatId, String pushMessage) { }
        default void onChatEnded(int chatId, @Nullable String pushMessage) { }
        default void onSmartAction(int id, SmartActionType smartActionType, @Nullable String pushMessage) { }
        default void onAgentMessage(int chatId, @Nullable String pushMessage) { }
        default void onAgentAssigned(int chatId, int agentId) { }
        default void onCallRequested(int callId) { }
        default void onCallCancelled(int callId) { }
        default void onAgentJoined(int callId, int agentId) { }
        default void onCallStatusChanged(int callId, CallStatus callStatus) { }
    }

    /**
     * Can be set or replaced at any time; null makes every push a no-op.
     */
    @Nullable
    public Listener listener;

    /**
     * Hands each broadcast straight to dispatch.
     */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dispatch(intent);
        }
    };

    /**
     * A second name for the same receiver, so it can be registered or unregistered under either
     * name.
     */
    public final BroadcastReceiver broadcastReceiver = receiver;

    public void dispatch(Intent intent) {
        // The listener is read once, so every call made by one push goes to the same listener.
        Listener listener = this.listener;
        String event = intent.getStringExtra("event");
        if (listener == null || event == null) {
            return;
        }
        // "chat_id" wins over "call_id"; for example, an intent with only call_id 7 gives 7, and
        // one with neither gives 0.
        int id = intent.getIntExtra("chat_id", intent.getIntExtra("call_id", 0));
        String message = intent.getStringExtra("message");
        switch (event) {
            case "chat_updated": listener.onChatUpdated(id, message); break;
            case "channel_updated": listener.onChannelUpdated(id, String.valueOf(intent.getStringExtra("channel_sid"))); break;
            case "chat_status_changed": listener.onChatStatusChanged(id, message); break;
            case "new_message": listener.onNewMessage(id, String.valueOf(message)); break;
            case "chat_ended": listener.onChatEnded(id, message); break;
            case "agent_message": listener.onAgentMessage(id, message); break;
            // A missing agent id arrives as 0.
            case "agent_assigned": listener.onAgentAssigned(id, intent.getIntExtra("agent_id", 0)); break;
            case "smart_action": {
                // A type SmartActionType can't map gives null, and that push is dropped.
                SmartActionType type = SmartActionType.from(intent.getStringExtra("type"));
                if (type != null) {
                    listener.onSmartAction(id, type, message);
                }
                break;
            }
            case "call_requested": listener.onCallRequested(id); break;
            case "call_cancelled": listener.onCallCancelled(id); break;
            case "agent_joined": listener.onAgentJoined(id, intent.getIntExtra("agent_id", 0)); break;
            case "call_status_changed":
                // The status text is passed through CallStatus.from with no null check.
                listener.onCallStatusChanged(id, CallStatus.from(intent.getStringExtra("status")));
                break;
            default:
                // Unknown events only reach the debug log.
                Logger.debug("Unknown push %s", event);
        }
    }
}
