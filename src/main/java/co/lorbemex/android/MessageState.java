/*
 * Keeps the chat's messages in arrival order, with separate counts of end-user and agent messages.
 * Its methods are synchronized on the state, and snapshot hands out a copy for reading outside the
 * lock.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import co.lorbemex.android.data.chat.message.base.ChatMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The chat's messages in order, and who wrote them. */
public class MessageState {
    public final List<ChatMessage> messages = new ArrayList<>();
    public final Set<Integer> agentIds = new HashSet<>();
    public boolean hasMultipleAgents;
    public int endUserMessageCount;
    public int agentMessageCount;

    /** Adds the message, or replaces the one with the same local id (a status update). */
    public synchronized void add(ChatMessage message) {
        // Scans linearly by localId. A match is replaced in place and the counters are left alone,
        // so a status update is not counted twice.
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).localId == message.localId) {
                messages.set(i, message);
                return;
            }
        }
        messages.add(message);
        // Only participant messages count: an end-user text raises endUserMessageCount, and an
        // agent's text raises agentMessageCount.
        if (message instanceof ParticipantMessage) {
            if (((ParticipantMessage) message).isFromEndUser()) {
                endUserMessageCount++;
            } else {
                agentMessageCount++;
            }
        }
    }

    /** The media message whose file (attachment) has the given local id. */
    @Nullable
    public synchronized MediaMessage findByLocalId(int localId) {
        for (ChatMessage message : messages) {
            // Comparing through Integer.valueOf(localId).equals means an attachment whose local id
            // is null never matches.
            if (message instanceof MediaMessage && Integer.valueOf(localId).equals(((MediaMessage) message).attachment.localId)) {
                return (MediaMessage) message;
            }
        }
        return null;
    }

    public synchronized List<ChatMessage> snapshot() {
        // Returns a copy, so callers can iterate over it while new messages arrive.
        return new ArrayList<>(messages);
    }
}
