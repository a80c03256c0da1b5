// Stand-in for Twilio Conversations' ConversationListener: events of one conversation.
package com.twilio.conversations;

public interface ConversationListener {
    void onMessageAdded(Message message);
    void onMessageUpdated(Message message, Message.UpdateReason updateReason);
    void onMessageDeleted(Message message);
    void onParticipantAdded(Participant participant);
    void onParticipantUpdated(Participant participant, Participant.UpdateReason updateReason);
    void onParticipantDeleted(Participant participant);
    void onTypingStarted(Conversation conversation, Participant participant);
    void onTypingEnded(Conversation conversation, Participant participant);
    void onSynchronizationChanged(Conversation conversation);
}
