// Stand-in for Twilio Conversations' Conversation (the messaging service behind the chat can't be had):
// a conversation held in memory by ConversationsService. It keeps its participants and messages;
// sending a message adds it and tells every listener; media is read, stored with the message and
// listed through Message.getAttachedMedia().
package com.twilio.conversations;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import com.twilio.util.ErrorInfo;
import com.twilio.util.ErrorReason;

public class Conversation {
    public enum UpdateReason { STATUS, LAST_MESSAGE, UNIQUE_NAME, FRIENDLY_NAME, ATTRIBUTES, LAST_READ_MESSAGE_INDEX, NOTIFICATION_LEVEL, STATE }
    public enum ConversationState { UNDEFINED, ACTIVE, INACTIVE, CLOSED }
    public enum ConversationStatus { JOINED, NOT_PARTICIPATING }
    public enum SynchronizationStatus { NONE, IDENTIFIER, METADATA, ALL, FAILED }

    public final String sid;
    public final Attributes attributes;
    public ConversationState state = ConversationState.ACTIVE;
    public final List<Participant> participants = new CopyOnWriteArrayList<>();
    public final List<Message> messages = new CopyOnWriteArrayList<>();
    public final Map<String, Long> lastRead = new HashMap<>();
    /** The identity of the client that holds this view of the conversation. */
    public final String myIdentity;
    public final List<ConversationListener> listeners = new CopyOnWriteArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public Conversation(String sid, JSONObject attributes, String myIdentity) {
        this.sid = sid;
        this.attributes = new Attributes(attributes);
        this.myIdentity = myIdentity;
    }

    public String getSid() { return sid; }
    public Attributes getAttributes() { return attributes; }
    public ConversationState getState() { return state; }

    public ConversationStatus getStatus() {
        return findParticipant(myIdentity) != null ? ConversationStatus.JOINED : ConversationStatus.NOT_PARTICIPATING;
    }

    public SynchronizationStatus getSynchronizationStatus() {
        return ConversationsService.reachable ? SynchronizationStatus.ALL : SynchronizationStatus.FAILED;
    }

    public List<Participant> getParticipantsList() { return new ArrayList<>(participants); }

    /** A listener added to a synchronized conversation is told so, as the service does on subscribe. */
    public void addListener(final ConversationListener listener) {
        listeners.add(listener);
        handler.post(() -> listener.onSynchronizationChanged(this));
    }

    public void removeListener(ConversationListener listener) { listeners.remove(listener); }

    public Participant findParticipant(String identity) {
        for (Participant p : participants) {
            if (p.identity != null && p.identity.equals(identity)) return p;
        }
        return null;
    }

    /** Adds a participant (the user, or an agent joining) and tells the listeners. */
    public Participant addParticipant(String identity) {
        Participant p = findParticipant(identity);
        if (p != null) return p;
        final Participant added = new Participant("MB" + UUID.randomUUID().toString().replace("-", ""), identity, this);
        participants.add(added);
        for (ConversationListener l : listeners) handler.post(() -> l.onParticipantAdded(added));
        return added;
    }

    public void removeParticipant(final Participant participant) {
        if (participants.remove(participant)) {
            for (ConversationListener l : listeners) handler.post(() -> l.onParticipantDeleted(participant));
        }
    }

    /** Adds a message from the given participant and tells the listeners; null when it can't be sent. */
    public Message addMessage(Participant author, String body, List<Media> media) {
        if (state == ConversationState.CLOSED || author == null || !participants.contains(author)) return null;
        final Message m = new Message(this, "IM" + UUID.randomUUID().toString().replace("-", ""), messages.size(), author, body, null);
        if (media != null) m.attachedMedia.addAll(media);
        messages.add(m);
        for (ConversationListener l : listeners) handler.post(() -> l.onMessageAdded(m));
        return m;
    }

    public void typing() {
        final Participant me = findParticipant(myIdentity);
        if (me == null) return;
        ConversationsService.typing(this, me);
    }

    public void getLastMessages(int count, final CallbackListener<List<Message>> listener) {
        int from = Math.max(0, messages.size() - count);
        final List<Message> result = new ArrayList<>(messages.subList(from, messages.size()));
        handler.post(() -> listener.onSuccess(result));
    }

    public void setLastReadMessageIndex(long index, final CallbackListener<Long> listener) {
        lastRead.put(myIdentity, index);
        final long unread = unreadCount();
        if (listener != null) handler.post(() -> listener.onSuccess(unread));
    }

    public void getUnreadMessagesCount(final CallbackListener<Long> listener) {
        final long unread = unreadCount();
        handler.post(() -> listener.onSuccess(unread));
    }

    private long unreadCount() {
        Long read = lastRead.get(myIdentity);
        long count = 0;
        for (Message m : messages) {
            // With no read index set, every message counts as unread here; the real client answers
            // a null count in that case.
            if (read == null || m.messageIndex > read) count++;
        }
        return count;
    }

    public MessageBuilder prepareMessage() {
        return new MessageBuilder();
    }

    /** Builds one message; media is read when added and uploaded when the message is sent. */
    public class MessageBuilder {
        String body;
        final List<Media> media = new ArrayList<>();
        final List<MediaUploadListener> uploadListeners = new ArrayList<>();
        ErrorInfo readError;

        public MessageBuilder setBody(String body) {
            this.body = body;
            return this;
        }

        public MessageBuilder addMedia(InputStream input, String contentType, String filename, MediaUploadListener listener) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = input.read(buf)) > 0) out.write(buf, 0, n);
                media.add(new Media("ME" + UUID.randomUUID().toString().replace("-", ""), filename, contentType, out.toByteArray()));
            } catch (Exception e) {
                readError = new ErrorInfo(ErrorReason.MediaUploadError, e.toString());
            }
            uploadListeners.add(listener);
            return this;
        }

        public void buildAndSend(final CallbackListener<Message> listener) {
            final Participant me = findParticipant(myIdentity);
            ErrorInfo error = readError;
            if (error == null && media.size() > 1) error = new ErrorInfo(ErrorReason.TooManyAttachments, 50513, 400, "Too many attachments");
            if (error == null && !ConversationsService.reachable) error = new ErrorInfo(ErrorReason.Unknown, 50000, 0, "Service unreachable");
            if (error == null && (state == ConversationState.CLOSED || me == null)) error = new ErrorInfo(ErrorReason.Unknown, 50430, 403, "Not a participant of an open conversation");
            if (error != null) {
                final ErrorInfo failure = error;
                for (MediaUploadListener u : uploadListeners) if (u != null) handler.post(() -> u.onFailed(failure));
                handler.post(() -> listener.onError(failure));
                return;
            }
            for (int i = 0; i < media.size(); i++) {
                final MediaUploadListener u = uploadListeners.get(i);
                final Media m = media.get(i);
                ConversationsService.store(m);
                if (u != null) handler.post(() -> {
                    u.onStarted();
                    u.onProgress(m.content.length);
                    u.onCompleted(m.sid);
                });
            }
            final Message sent = addMessage(me, body, media);
            handler.post(() -> listener.onSuccess(sent));
        }
    }
}
