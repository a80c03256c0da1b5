/*
 * Holds a chat's status, status text, channel sid and timeout as JSON-mapped strings, and turns
 * the raw status string into a ChatStatus, with Queued as the fallback. Equality and hashing use
 * that resolved status rather than the raw string, together with the channel sid, and equality
 * also compares the inherited id and agent.
 */
package co.lorbemex.android.data.model;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import co.lorbemex.android.ChatStatus;
import co.lorbemex.android.JsonField;
import co.lorbemex.android.OngoingCommunication;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Chat extends OngoingCommunication {

    @JsonField(value = "status")
    public String status;

    @JsonField(value = "status_text")
    public final String statusText;

    @JsonField(value = "channel_sid")
    public final String channelSid;

    @JsonField(value = "timeout_at")
    public final String timeoutAt;

    /**
     * Each set bit in mask replaces one argument with null: 1 for status, 2 for statusText, 4 for
     * channelSid, 8 for timeoutAt. With mask 5, status and channelSid become null while statusText
     * and timeoutAt pass through.
     */
    public Chat(String status, String statusText, String channelSid, String timeoutAt, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : status, (mask & 2) != 0 ? null : statusText,
                (mask & 4) != 0 ? null : channelSid, (mask & 8) != 0 ? null : timeoutAt);
    }

    /**
     * Scans every ChatStatus for a key equal to the raw status. A null status, or a string that
     * matches no key such as "abc", resolves to Queued.
     */
    public final ChatStatus getChatStatus() {
        ChatStatus result = null;
        if (status != null) {
            for (ChatStatus chatStatus : ChatStatus.values()) {
                if (Intrinsics.areEqual(chatStatus.key, status)) {
                    result = chatStatus;
                    break;
                }
            }
        }
        return result == null ?
                ChatStatus.Queued : result;
    }

    public final boolean hasTimeout() {
        // A null timeoutAt and an empty one both count as no timeout.
        return !(timeoutAt == null || timeoutAt.length() == 0);
    }

    @Keep
    public Chat(String status, String statusText, String channelSid, String timeoutAt) {
        super();
        this.status = status;
        this.statusText = statusText;
        this.channelSid = channelSid;
        this.timeoutAt = timeoutAt;
    }

    @Override // co.lorbemex.android.OngoingCommunication
    @NonNull
    public String getTableName() {
        return "chats";
    }

    /**
     * Standard 31-multiplier hash over the resolved status and channelSid, with a null or empty
     * channelSid counted as 0. It does not use id or agent, which equals also compares.
     */
    public int hashCode() {
        // Hashes the resolved status, so two chats whose status strings match no key both hash as
        // Queued.
        int statusHash = getChatStatus().ordinal() * 31;
        String channelSid = this.channelSid;
        int channelSidHash = channelSid != null ? channelSid.hashCode() : 0;
        return statusHash + channelSidHash;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Chat)) {
            return false;
        }
        Chat chat = (Chat) obj;
        if (id != chat.id || getChatStatus() != chat.getChatStatus()) {
            return false;
        }
        String sid = channelSid;
        // A null sid and an empty sid on either side count as matching each other. Otherwise the
        // sids must be equal before the agents are compared.
        if ((sid == null || sid.length() == 0) && ((sid = chat.channelSid) == null || sid.length() == 0) || Intrinsics.areEqual(channelSid, chat.channelSid)) {
            return agent == null && chat.agent == null ? true : Intrinsics.areEqual(agent, chat.agent);
        }
        return false;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Chat(status=");
        sb.append(status);
        sb.append(", statusText=");
        sb.append(statusText);
        sb.append(", channelSid=");
        sb.append(channelSid);
        sb.append(", timeoutAt=");
        sb.append(timeoutAt);
        sb.append(")");
        return sb.toString();
    }

    @Keep
    public Chat() {
        // Mask 15 sets all four bits, so every field starts null.
        this(null, null, null, null, 15, null);
    }
}
