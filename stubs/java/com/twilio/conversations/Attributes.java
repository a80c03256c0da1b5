// Stand-in for Twilio Conversations' Attributes: the JSON attributes of a conversation or message.
package com.twilio.conversations;

import org.json.JSONObject;

public class Attributes {
    public final JSONObject json;

    public Attributes(JSONObject json) {
        this.json = json;
    }

    /** Null when the attributes are not a JSON object. */
    public JSONObject getJSONObject() {
        // Here that is only when built with null.
        return json;
    }

    @Override
    public String toString() {
        return String.valueOf(json);
    }
}
