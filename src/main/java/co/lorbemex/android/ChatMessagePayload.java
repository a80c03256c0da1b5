/*
 * Maps a chat message's JSON keys to fields through the JsonField annotations. Fields the JSON
 * leaves out keep their Java defaults: null for the objects, and 0 for agentId and localId.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import java.util.List;

/** A chat message as the chat carries it (JSON): its type and content. */
public class ChatMessagePayload {
    @JsonField("type")
    public String type;
    @JsonField("content")
    @Nullable
    public String content;
    @JsonField("url")
    @Nullable
    public String url;
    @JsonField("name")
    @Nullable
    public String name;
    @JsonField("agent_id")
    public int agentId;
    @JsonField("event")
    @Nullable
    public String event;
    @JsonField("status")
    @Nullable
    public String status;
    @JsonField("buttons")
    @Nullable
    public List<InlineButton> buttons;
    @JsonField("local_id")
    public int localId;
}
