// Stand-in for Twilio Conversations' Participant: one member (the user or an agent) of a conversation.
package com.twilio.conversations;

public class Participant {
    public enum UpdateReason { LAST_READ_MESSAGE_INDEX, LAST_READ_TIMESTAMP, ATTRIBUTES }

    public final String sid;
    public final String identity;
    public final Conversation conversation;

    public Participant(String sid, String identity, Conversation conversation) {
        this.sid = sid;
        this.identity = identity;
        this.conversation = conversation;
    }

    public String getSid() { return sid; }
    public String getIdentity() { return identity; }
    public Conversation getConversation() { return conversation; }
}
