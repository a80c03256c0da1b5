// Stand-in for Braze's JSON helpers (com.braze.support.JsonUtils).
package com.braze.support;

import org.json.JSONObject;

public final class JsonUtils {
    private JsonUtils() {
    }

    /** The string under key, or null when it is missing or JSON null. */
    public static String getOptionalString(JSONObject json, String key) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return null;
        }
        return json.optString(key);
    }

    /** The colour int under key, or null when it is missing or not a number. */
    public static Integer getColorIntegerOrNull(JSONObject json, String key) {
        if (json == null || !json.has(key)) {
            return null;
        }
        Object value = json.opt(key);
        return value instanceof Number ? ((Number) value).intValue() : null;
    }
}
