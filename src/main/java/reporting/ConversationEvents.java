/*
 * Fills every public String instance field of this class from a JSON object by reflection, using
 * each field's own name as the key. A new public String field is therefore read with no change to
 * the constructor. Fields whose key is absent stay null.
 */
package reporting;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

/**
 * Names of the chat's analytics events and of their parameters and values, read from the events
 * source JSON: each field takes the value under its own name (null when the JSON has none).
 */
public class ConversationEvents {
    public String eventName;
    public String chatLaunch;
    public String chatStartSession;
    public String chatEndSession;
    public String chatLeaveMessage;
    public String chatLeaveAMessage;
    public String chatHoOp;
    public String chatClose;
    public String chatExpired;
    public String chatType;
    public String chatSource;
    public String chatResult;
    public String chatErrorCode;
    public String chatAPISuccess;
    public String chatAPIFailed;
    public String chatAppClosed;
    public String chatAgentInitiated;
    public String chatCannotConnect;
    public String chatHoOpKey;
    public String chatNoHoOKey;
    public String chatLeaveMsgAvailable;
    public String chatNoLeaveMsg;
    public String chatAgentOnlineMessageAvailable;
    public String chatAgentOnlineMessageUnavailable;
    public String chatOffHoursMessageAvailable;
    public String chatOffHoursMessageUnavailable;

    public ConversationEvents(JSONObject json) {
        // getFields returns public fields only, inherited ones included. The type and static
        // checks limit the loop to String instance fields.
        for (Field field : ConversationEvents.class.getFields()) {
            if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers())) {
                try {
                    // optString with a null fallback leaves a missing key as null. A null json
                    // sets every field to null without reading anything.
                    field.set(this, json == null ? null : json.optString(field.getName(), null));
                } catch (IllegalAccessException ignored) {
                }
            }
        }
    }
}
