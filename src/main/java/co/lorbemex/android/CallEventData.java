/*
 * An immutable record of a session event. toMap flattens it into snake_case keys for the host's
 * event listener, and takes the menu's id, path and name from the event source.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import java.util.HashMap;

/** The data of a session event (created or ended) that the host's event listener gets. */
public class CallEventData {
    public final EventSource source;
    public final String type;
    public final String id;
    @Nullable public final String endUserIdentifier;
    public final int endUserMessageCount;
    public final int agentMessageCount;
    @Nullable public final String agentName;
    @Nullable public final String endedBy;
    @Nullable public final String duration;

    public CallEventData(EventSource source, String type, String id, @Nullable String endUserIdentifier,
                         int endUserMessageCount, int agentMessageCount, @Nullable String agentName,
                         @Nullable String endedBy, @Nullable String duration) {
        this.source = source;
        this.type = type;
        this.id = id;
        this.endUserIdentifier = endUserIdentifier;
        this.endUserMessageCount = endUserMessageCount;
        this.agentMessageCount = agentMessageCount;
        this.agentName = agentName;
        this.endedBy = endedBy;
        this.duration = duration;
    }

    public HashMap<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();
        // The source's menu fields are read at the moment of the call, and a null source throws
        // here.
        map.put("menu_id", source.menuId);
        map.put("menu_path", source.menuPath);
        map.put("menu_name", source.menuName);
        map.put("type", type);
        map.put("comm_id", id);
        // Null optional fields are still put in the map with null values, which HashMap allows. So
        // the map always has the same eleven keys.
        map.put("end_user_identifier", endUserIdentifier);
        // The counts are autoboxed to Integer.
        map.put("end_user_message_count", endUserMessageCount);
        map.put("agent_message_count", agentMessageCount);
        map.put("agent_name", agentName);
        map.put("ended_by", endedBy);
        map.put("duration", duration);
        return map;
    }
}
