/*
 * Keeps the message state's messages ordered by display timestamp for the message list. refresh
 * reads the state's snapshot, sorts it and keeps it, and getCount and getItem answer from that
 * kept list until the next refresh.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import co.lorbemex.android.data.chat.message.base.ChatMessage;

import java.util.Collections;
import java.util.List;

/** The chat's messages in display order, for the message list. */
public class ChatDataSource {

    public interface Listener {
        void onDataChanged();
    }

    public final MessageState messageState;
    @Nullable
    public Listener listener;
    /**
     * Starts empty and is replaced as a whole by each refresh.
     */
    private List<ChatMessage> snapshot = Collections.emptyList();

    public ChatDataSource(MessageState messageState) {
        this.messageState = messageState;
        refresh();
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    /** Takes the messages again (in time order) and tells the list. */
    public void refresh() {
        List<ChatMessage> messages = messageState.snapshot();
        // Collections.sort is stable, so messages with equal display timestamps keep the order the
        // snapshot gave them.
        Collections.sort(messages, (a, b) -> a.getDisplayTimestamp().compareTo(b.getDisplayTimestamp()));
        snapshot = messages;
        // The constructor calls refresh before any listener can be set, so the first refresh
        // notifies no one.
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    public int getCount() {
        return snapshot.size();
    }

    @Nullable
    public ChatMessage getItem(int position) {
        // A position outside 0 to count minus one gives null instead of throwing; with 3 messages,
        // position 3 gives null.
        return position >= 0 && position < snapshot.size() ? snapshot.get(position) : null;
    }
}
