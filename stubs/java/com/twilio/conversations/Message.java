// Stand-in for Twilio Conversations' Message: one message of a conversation, with its author, body
// and attached media.
package com.twilio.conversations;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Message {
    public enum UpdateReason { BODY, ATTRIBUTES, DELIVERY_RECEIPT, SUBJECT }

    public final String sid;
    public final long messageIndex;
    public final String author;
    public final String body;
    public final String subject;
    public final Date dateCreated;
    public final Participant participant;
    public final Conversation conversation;
    public final List<Media> attachedMedia = new ArrayList<>();

    public Message(Conversation conversation, String sid, long messageIndex, Participant participant, String body, String subject) {
        this.conversation = conversation;
        this.sid = sid;
        this.messageIndex = messageIndex;
        this.participant = participant;
        this.author = participant == null ? null : participant.identity;
        this.body = body;
        this.subject = subject;
        // Here the date is when this object was built; in Twilio's SDK it is the time the service
        // recorded the message.
        this.dateCreated = new Date();
    }

    public String getSid() { return sid; }
    public long getMessageIndex() { return messageIndex; }
    public String getAuthor() { return author; }
    public String getBody() { return body; }
    public String getSubject() { return subject; }
    public Date getDateCreatedAsDate() { return dateCreated; }
    public Participant getParticipant() { return participant; }
    public String getParticipantSid() { return participant == null ? null : participant.sid; }
    public String getConversationSid() { return conversation.sid; }
    public List<Media> getAttachedMedia() { return attachedMedia; }
}
