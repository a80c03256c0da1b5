// Stand-in for the Twilio Conversations service itself: the in-memory store of conversations and
// uploaded media that the stand-in clients talk to, and the agent's side of a conversation.
package com.twilio.conversations;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class ConversationsService {
    private ConversationsService() {}

    /** Conversations by sid, each with the participants and messages all clients share. */
    public static final Map<String, Conversation> conversations = new LinkedHashMap<>();
    /** Uploaded media by sid. */
    public static final Map<String, Media> media = new LinkedHashMap<>();
    public static final List<ConversationsClient> clients = new ArrayList<>();
    /** False while the service can't be reached: sends then fail. */
    public static volatile boolean reachable = true;

    /**
     * The conversation with this sid; the bank's server creates it when it starts a conversation
     * (with the task sid in its attributes), so a first lookup creates it with the user joined.
     */
    public static synchronized Conversation open(String sid, String identity) {
        Conversation c = conversations.get(sid);
        if (c == null) {
            JSONObject attributes = new JSONObject();
            try {
                attributes.put("taskSid", "WT" + Integer.toHexString(sid.hashCode()));
            } catch (Exception ignored) {
            }
            c = new Conversation(sid, attributes, identity);
            conversations.put(sid, c);
        }
        c.addParticipant(identity);
        return c;
    }

    public static synchronized void store(Media m) {
        media.put(m.sid, m);
    }

    public static synchronized List<Media> listMedia() {
        return new ArrayList<>(media.values());
    }

    /** Tells every other listener of the conversation that the participant is typing. */
    static void typing(final Conversation c, final Participant p) {
        for (ConversationListener l : c.listeners) {
            c.handler.post(() -> {
                l.onTypingStarted(c, p);
                l.onTypingEnded(c, p);
            });
        }
    }

    /** Closes and removes a conversation (the agent or the server ended it) and tells the clients. */
    public static synchronized void delete(String sid) {
        final Conversation c = conversations.remove(sid);
        if (c == null) return;
        c.state = Conversation.ConversationState.CLOSED;
        for (ConversationsClient client : clients) client.conversationDeleted(c);
    }

    public static synchronized void reset() {
        conversations.clear();
        media.clear();
        clients.clear();
        reachable = true;
    }
}
