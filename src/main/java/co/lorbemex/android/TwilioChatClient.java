/*
 * Follows a chat through plain API calls: connect posts for a token and, once one arrives, starts
 * a loop that fetches the messages after the last seen index, hands each new one to the listener
 * and schedules the next round one second later on the main looper. The volatile stopped flag is
 * shared by all callbacks, so answers that come back after disconnect start nothing new. Sending
 * is separate from the loop: a text or media message becomes a JSON payload posted to the chat,
 * and the listener hears success with the server's sid, or failure.
 */
package co.lorbemex.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import co.lorbemex.android.data.chat.message.base.ChatMessage;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The chat client: gets the end user's chat token, then follows the chat's channel (its messages,
 * fetched in order every second) and sends the end user's messages into it, all through the
 * support company's API.
 */
public class TwilioChatClient implements ChatClient {

    /** Time between two fetches of the channel's new messages. */
    public static final long POLL_INTERVAL_MS = 1000L;

    /** One message of the channel, as the API gives it. */
    public static class ChannelMessage {
        /**
         * Each field maps to the listed JSON key; index orders messages in the channel, and
         * created_at becomes a Date read as epoch milliseconds.
         */
        @JsonField("sid")
        public String sid;
        @JsonField("index")
        public long index;
        @JsonField("author")
        public String author;
        @JsonField("body")
        public String body;
        @JsonField("created_at")
        public long createdAt;
    }

    public final Context context;
    public final ApiManager apiManager;
    public final int chatId;
    public final String deviceId;
    public final String channelSid;
    @Nullable
    public TwilioListener listener;
    @Nullable
    public ChatToken token;
    /**
     * Volatile so writes made in callbacks are seen by other threads; every poll and token
     * callback checks stopped first, to drop late answers.
     */
    public volatile boolean connected;
    public volatile boolean synchronizedChannel;
    public volatile boolean stopped;
    /** Index of the last message received; -1 before the first. */
    public long lastIndex = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared Runnable instance, so removeCallbacks in disconnect can find and cancel a poll
     * that is waiting its turn.
     */
    private final Runnable poll = this::poll;

    public TwilioChatClient(Context context, ApiManager apiManager, int chatId, String deviceId, String channelSid) {
        this.context = context.getApplicationContext();
        this.apiManager = apiManager;
        this.chatId = chatId;
        this.deviceId = deviceId;
        this.channelSid = channelSid;
    }

    @Override
    public void setListener(@Nullable TwilioListener listener) {
        this.listener = listener;
    }

    @Override
    public void connect() {
        stopped = false;
        ApiRequest request = new ApiRequest.Builder(context, "chats/{chatId}/token", HttpMethod.Post)
                .addPathParam("chatId", chatId).build();
        apiManager.apiClient.enqueue(request, ChatToken.class, new ResponseCallback<ChatToken>() {
            @Override
            public void onResponse(ApiRequest request, ApiResponse<ChatToken> response) {
                // A token that arrives after disconnect is ignored, so no polling starts.
                if (stopped) {
                    return;
                }
                if (!response.isSuccessful() || response.body == null) {
                    // An error status or missing body takes the transport-failure path; for
                    // example, a 500 reports "Token request failed with 500".
                    onFailure(request, new IOException("Token request failed with " + response.code));
                    return;
                }
                token = response.body;
                connected = true;
                if (listener != null) {
                    listener.onTokenReceived(token);
                }
                // The first round runs at once; every later round is scheduled by the previous
                // round's callback.
                poll();
            }

            @Override
            public void onFailure(ApiRequest request, Throwable error) {
                connected = false;
                if (listener != null) {
                    listener.onConnectError(error.getMessage());
                }
            }
        });
    }

    /** Fetches the messages after the last one and hands them on in order. */
    private void poll() {
        if (stopped) {
            return;
        }
        // lastIndex goes in as the after parameter; it is -1 until a message has been received.
        ApiRequest request = new ApiRequest.Builder(context, "chats/{chatId}/messages?after={after}", HttpMethod.Get)
                .addPathParam("chatId", chatId).addPathParam("after", lastIndex).build();
        apiManager.apiClient.enqueue(request, ChannelMessage[].class, new ResponseCallback<ChannelMessage[]>() {
            @Override
            public void onResponse(ApiRequest request, ApiResponse<ChannelMessage[]> response) {
                if (stopped) {
                    return;
                }
                if (response.isSuccessful() && response.body != null) {
                    for (ChannelMessage message : response.body) {
                        // Drops anything at or below lastIndex so repeats are not delivered twice;
                        // with lastIndex 4, a batch 3, 5, 6 delivers 5 and 6 and leaves lastIndex
                        // at 6.
                        if (message.index <= lastIndex) {
                            continue;
                        }
                        lastIndex = message.index;
                        if (listener != null) {
                            listener.onMessageReceived(message.sid, message.body, message.author,
                                    new Date(message.createdAt), message.index);
                        }
                    }
                    // Fires once after the first successful round, even an empty one; disconnect
                    // clears the flag so a later connect fires it again.
                    if (!synchronizedChannel) {
                        synchronizedChannel = true;
                        if (listener != null) {
                            listener.onSynchronized();
                        }
                    }
                }
                // The next round is scheduled whatever the status, so an error answer does not end
                // the loop.
                handler.postDelayed(poll, POLL_INTERVAL_MS);
            }

            @Override
            public void onFailure(ApiRequest request, Throwable error) {
                if (stopped) {
                    return;
                }
                // A transport failure reports a lost connection and keeps polling, so the listener
                // may hear it once per failed round.
                if (listener != null) {
                    listener.onConnectionLost();
                }
                handler.postDelayed(poll, POLL_INTERVAL_MS);
            }
        });
    }

    @Override
    public void disconnect() {
        // Set before anything else so an answer already in flight drops itself instead of
        // scheduling another round.
        stopped = true;
        connected = false;
        synchronizedChannel = false;
        handler.removeCallbacks(poll);
        if (listener != null) {
            listener.onDisconnected();
        }
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isSynchronized() {
        return synchronizedChannel;
    }

    @Override
    public void cancel() {
        // Clears every pending task on this handler, then, unless stopped, schedules a fresh poll
        // one interval from now.
        handler.removeCallbacksAndMessages(null);
        if (!stopped) {
            handler.postDelayed(poll, POLL_INTERVAL_MS);
        }
    }

    /** Sends an end user's message (text, or a media file once uploaded) into the channel. */
    @Override
    public void send(ChatEvent event) {
        // Only text and media chat messages are sent; anything else returns without any listener
        // call.
        if (!(event instanceof ChatMessage)) {
            return;
        }
        final ChatMessage message = (ChatMessage) event;
        Map<String, Object> payload = new HashMap<>();
        payload.put("local_id", message.localId);
        if (message instanceof TextChatMessage) {
            payload.put("type", "text");
            payload.put("content", ((TextChatMessage) message).text);
        } else if (message instanceof MediaChatMessage) {
            Attachment attachment = ((MediaChatMessage) message).attachment;
            // Every attachment type other than Video is sent as photo, and url carries the
            // attachment's filename.
            payload.put("type", attachment.type == Attachment.Type.Video ? "video" : "photo");
            payload.put("url", attachment.filename);
        } else {
            return;
        }
        Map<String, Object> body = new HashMap<>();
        // The payload is encoded to JSON on its own and then nested as a string under body, so the
        // request carries JSON inside JSON.
        body.put("body", apiManager.jsonConverter.toJson(payload));
        ApiRequest request = new ApiRequest.Builder(context, "chats/{chatId}/messages", HttpMethod.Post)
                .addPathParam("chatId", chatId).body(apiManager.jsonConverter.toJson(body)).build();
        apiManager.apiClient.enqueue(request, ChannelMessage.class, new ResponseCallback<ChannelMessage>() {
            @Override
            public void onResponse(ApiRequest request, ApiResponse<ChannelMessage> response) {
                // This callback does not check stopped, so a send answered after disconnect is
                // still reported.
                if (listener == null) {
                    return;
                }
                if (response.isSuccessful() && response.body != null) {
                    listener.onMessageSent(message, response.body.sid);
                } else {
                    listener.onMessageFailed(message);
                }
            }

            @Override
            public void onFailure(ApiRequest request, Throwable error) {
                if (listener != null) {
                    listener.onMessageFailed(message);
                }
            }
        });
    }
}
