// Stand-in for Braze event properties (com.braze.models.outgoing.BrazeProperties).
package com.braze.models.outgoing;

import java.util.LinkedHashMap;
import java.util.Map;

public class BrazeProperties {
    public final Map<String, Object> properties = new LinkedHashMap<>();

    /**
     * Keeps any key or value, whereas Braze drops invalid ones.
     */
    public BrazeProperties addProperty(String key, Object value) {
        properties.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return properties.toString();
    }
}
