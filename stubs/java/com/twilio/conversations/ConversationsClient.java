// Stand-in for Twilio Conversations' ConversationsClient: created from the access token the app gets
// from the bank's server (communication/user/token/request), a JWT whose grants.identity (or sub)
// names the user; it reaches the conversations of ConversationsService.
package com.twilio.conversations;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import com.twilio.util.ErrorInfo;
import com.twilio.util.ErrorReason;

public class ConversationsClient {
    public enum SynchronizationStatus { STARTED, CONVERSATIONS_COMPLETED, COMPLETED, FAILED }
    public enum ConnectionState { UNKNOWN, CONNECTING, CONNECTED, DISCONNECTED, DENIED, FATAL_ERROR }

    /** Client settings. */
    public interface Properties {
        int getCommandTimeout();
    }

    public final String identity;
    public final long expiresAtMillis;
    public final Properties properties;
    public final List<ConversationsClientListener> listeners = new CopyOnWriteArrayList<>();
    public final List<Conversation> myConversations = new ArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());

    ConversationsClient(String identity, long expiresAtMillis, Properties properties) {
        this.identity = identity;
        this.expiresAtMillis = expiresAtMillis;
        this.properties = properties;
    }

    /** Checks the token and answers the client, or an error, on the main thread. */
    public static void create(Context context, String token, Properties properties, final CallbackListener<ConversationsClient> listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        String identity = null;
        long exp = 0;
        try {
            // Only the payload's identity and exp are read; the signature and grants go unchecked,
            // which the real service checks when the client connects.
            String[] parts = token.split("\\.");
            JSONObject payload = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), StandardCharsets.UTF_8));
            JSONObject grants = payload.optJSONObject("grants");
            identity = grants != null && grants.has("identity") ? grants.optString("identity") : payload.optString("sub", null);
            exp = payload.optLong("exp", 0) * 1000L;
        } catch (Exception ignored) {
        }
        if (identity == null || identity.isEmpty()) {
            final ErrorInfo error = new ErrorInfo(ErrorReason.Unknown, 20101, 401, "Invalid Access Token");
            handler.post(() -> listener.onError(error));
            return;
        }
        if (exp != 0 && exp <= System.currentTimeMillis()) {
            final ErrorInfo error = new ErrorInfo(ErrorReason.Unknown, 20104, 401, "Access Token expired or expiration date invalid");
            handler.post(() -> listener.onError(error));
            return;
        }
        final ConversationsClient client = new ConversationsClient(identity, exp, properties);
        synchronized (ConversationsService.class) {
            ConversationsService.clients.add(client);
            for (Conversation c : ConversationsService.conversations.values()) {
                if (c.findParticipant(identity) != null) client.myConversations.add(c);
            }
        }
        handler.post(() -> {
            listener.onSuccess(client);
            client.synchronize();
        });
    }

    /** Connects and reports the synchronization steps to the listeners added by then. */
    void synchronize() {
        for (ConversationsClientListener l : listeners) {
            l.onConnectionStateChange(ConnectionState.CONNECTED);
            l.onClientSynchronization(SynchronizationStatus.STARTED);
            l.onClientSynchronization(SynchronizationStatus.CONVERSATIONS_COMPLETED);
            l.onClientSynchronization(SynchronizationStatus.COMPLETED);
        }
        if (expiresAtMillis != 0) {
            // Only onTokenExpired is sent, when exp passes; the real client also sends
            // onTokenAboutToExpire ahead of it.
            handler.postDelayed(() -> {
                for (ConversationsClientListener l : listeners) l.onTokenExpired();
            }, Math.max(0, expiresAtMillis - System.currentTimeMillis()));
        }
    }

    public void addListener(ConversationsClientListener listener) { listeners.add(listener); }
    public void removeListener(ConversationsClientListener listener) { listeners.remove(listener); }
    public String getMyIdentity() { return identity; }
    public boolean isReachabilityEnabled() { return false; }
    public List<Conversation> getMyConversations() { return new ArrayList<>(myConversations); }

    /** Opens the conversation the server started for this user and answers it on the main thread. */
    public void getConversation(String sid, final CallbackListener<Conversation> listener) {
        if (sid == null || sid.isEmpty()) {
            final ErrorInfo error = new ErrorInfo(ErrorReason.Unknown, 50350, 404, "Conversation not found");
            handler.post(() -> listener.onError(error));
            return;
        }
        // Any non-empty sid answers onSuccess with what ConversationsService.open returns; the
        // real client answers error 50350 for a sid it can't find.
        final Conversation c = ConversationsService.open(sid, identity);
        if (!myConversations.contains(c)) {
            myConversations.add(c);
            for (ConversationsClientListener l : listeners) handler.post(() -> l.onConversationAdded(c));
        }
        handler.post(() -> listener.onSuccess(c));
    }

    void conversationDeleted(final Conversation c) {
        if (myConversations.remove(c)) {
            for (ConversationsClientListener l : listeners) handler.post(() -> l.onConversationDeleted(c));
        }
    }

    public void shutdown() {
        synchronized (ConversationsService.class) {
            ConversationsService.clients.remove(this);
        }
        listeners.clear();
    }
}
