/*
 * Builds chat message objects from a payload plus the message's sid, timestamp, index and sender
 * identity; each parse method returns a one-element list. Every message takes the next local id
 * from the shared IdGenerator counter, so ids keep rising across all message kinds. agentOf turns
 * sender identities into agents by looking in the agent registry first and then at the
 * controller's current chat. identity must be set before the end user's own "user-" identity can
 * resolve to no agent.
 */
package co.lorbemex.android;

import android.content.Context;

import androidx.annotation.Nullable;

import co.lorbemex.android.data.chat.message.base.ChatMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Turns the chat's messages (JSON payloads) into chat messages: who wrote it (the end user, whose
 * identity is {@link #identity}, or an agent "user-<id>") and what it carries.
 */
public class MessageHandler {
    public final Context context;
    public final JsonConverter serializer;
    public final UploadRepository2 uploadRepository;
    public final UjetContext ujetContext;
    public final AgentRegistry chatState;
    public final ChatController controller;
    public final IdGenerator idGenerator;
    @Nullable
    public String identity;

    public MessageHandler(Context context, JsonConverter serializer, UploadRepository2 uploadRepository,
                          UjetContext ujetContext, AgentRegistry chatState, ChatController controller,
                          IdGenerator idGenerator) {
        this.context = context;
        this.serializer = serializer;
        this.uploadRepository = uploadRepository;
        this.ujetContext = ujetContext;
        this.chatState = chatState;
        this.controller = controller;
        this.idGenerator = idGenerator;
    }

    /** The agent who wrote a message, or null for the end user. */
    @Nullable
    private Agent agentOf(String senderIdentity) {
        // A null sender, the end user's own identity, or any sender without the "user-" prefix
        // gives no agent.
        if (senderIdentity == null || senderIdentity.equals(identity) || !senderIdentity.startsWith("user-")) {
            return null;
        }
        int agentId;
        try {
            // The id follows the five-character prefix: "user-42" gives 42, while "user-x" fails
            // to parse and gives no agent.
            agentId = Integer.parseInt(senderIdentity.substring(5));
        } catch (NumberFormatException e) {
            return null;
        }
        // Looks in the registry first, then at the agent of the controller's current chat if its
        // id matches.
        Agent agent = chatState.findAgent(agentId);
        if (agent == null && controller.chat != null && controller.chat.agent != null
                && controller.chat.agent.id == agentId) {
            agent = controller.chat.agent;
        }
        // An unknown id still gets an Agent with that id and null other fields, so a parsed
        // "user-<id>" sender always maps to some agent.
        return agent != null ? agent : new Agent(agentId, null, null);
    }

    private int nextId() {
        // Increments the generator's shared counter and returns the new value, so each message
        // gets the next id.
        return idGenerator.counter.incrementAndGet();
    }

    private static String text(ChatMessagePayload payload) {
        // Null content becomes an empty string, so messages built from it never carry null text.
        return payload.content != null ? payload.content : "";
    }

    public List<ChatMessage> parseTextMessage(String sid, Date timestamp, String senderIdentity,
                                              ChatMessagePayload payload, long index) {
        return Collections.<ChatMessage>singletonList(new TextChatMessage(nextId(), sid, timestamp, index,
                senderIdentity, agentOf(senderIdentity), text(payload)));
    }

    public List<ChatMessage> parsePhotoMessage(String sid, Date timestamp, String senderIdentity,
                                               ChatMessagePayload payload, long index) {
        return Collections.<ChatMessage>singletonList(new ChatImageMessage(nextId(), sid, timestamp, index,
                senderIdentity, agentOf(senderIdentity), payload.url, payload.name));
    }

    public List<ChatMessage> parseVideoMessage(String sid, Date timestamp, String senderIdentity,
                                               ChatMessagePayload payload, long index) {
        return Collections.<ChatMessage>singletonList(new ChatVideoMessage(nextId(), sid, timestamp, index,
                senderIdentity, agentOf(senderIdentity), payload.url, payload.name));
    }

    public List<ChatMessage> parseDocumentMessage(String sid, Date timestamp, String senderIdentity,
                                                  ChatMessagePayload payload, long index) {
        return Collections.<ChatMessage>singletonList(new ChatDocumentMessage(nextId(), sid, timestamp, index,
                senderIdentity, agentOf(senderIdentity), payload.url, payload.name));
    }

    /**
     * Template messages take no sender, so agentOf is not consulted.
     */
    public List<ChatMessage> parseTemplateMessage(String sid, Date timestamp, ChatMessagePayload payload, long index) {
        return Collections.<ChatMessage>singletonList(new ChatTemplateMessage(nextId(), sid, timestamp, index, text(payload)));
    }

    public List<ChatMessage> parseInlineButtonMessage(String sid, Date timestamp, ChatMessagePayload payload, long index) {
        // Missing buttons become an empty list.
        List<InlineButton> buttons = payload.buttons != null ? payload.buttons : new ArrayList<InlineButton>();
        return Collections.<ChatMessage>singletonList(new ButtonChatMessage(nextId(), sid, timestamp, index,
                text(payload), buttons));
    }

    /** A notice of the chat: an agent joined ("agent_assigned") or the chat was dismissed. */
    public List<ChatMessage> parseNotificationMessage(String sid, Date timestamp, String senderIdentity,
                                                      ChatMessagePayload payload, long index) {
        // "chat_dismissed" takes priority over any agent data, and its status falls back to the
        // Dismissed key.
        if ("chat_dismissed".equals(payload.event)) {
            return Collections.<ChatMessage>singletonList(new ChatDismissedMessage(nextId(), sid, timestamp, index,
                    payload.status != null ? payload.status : ChatStatus.Dismissed.key));
        }
        // A non-zero agentId is looked up only in the registry and may give null; agentId 0 falls
        // back to resolving the sender identity.
        Agent agent = payload.agentId != 0 ? chatState.findAgent(payload.agentId) : agentOf(senderIdentity);
        return Collections.<ChatMessage>singletonList(new AssignedAgentMessage(nextId(), sid, timestamp, index, agent,
                text(payload)));
    }
}
