package co.lorbemex.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A chat, call or video session with the support company: its server id and its agent.
 */
public abstract class OngoingCommunication {
    @JsonField("id")
    public int id;
    @JsonField("agent")
    @Nullable
    public Agent agent;

    @NonNull
    public abstract String getTableName();

    /** The API's name for this kind of session ("chats", "calls"). */
    @NonNull
    public String getType() {
        return getTableName();
    }

    @NonNull
    public String getCommunicationType() {
        return getType();
    }
}
