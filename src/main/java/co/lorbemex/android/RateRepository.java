/*
 * Keeps the session to rate in SharedPreferences, with a call stored as JSON text from the
 * JsonConverter, beside a flag for the rating screen. apply() writes to memory at once and to disk
 * later.
 */
package co.lorbemex.android;

import android.content.SharedPreferences;

/**
 * The session to be rated (the last call or chat) and whether the rating (CSAT) screen may open.
 */
public class RateRepository {
    /**
     * The three preference keys; reset clears exactly these.
     */
    public static final String CALL = "co.lorbemex.android.rate.call";
    public static final String CHAT = "co.lorbemex.android.rate.chat";
    public static final String ENABLED = "co.lorbemex.android.rate.enabled";

    public final SharedPreferences preferences;
    public final JsonConverter serializer;

    public RateRepository(SharedPreferences preferences, JsonConverter serializer) {
        this.preferences = preferences;
        this.serializer = serializer;
    }

    public void reset() {
        preferences.edit().remove(CALL).remove(CHAT).remove(ENABLED).apply();
    }

    /**
     * Drops any stored chat in the same edit, so only the newest session stays.
     */
    public void saveCall(Call2 call, boolean rateEnabled) {
        preferences.edit().remove(CHAT)
                .putString(CALL, serializer.serialize(call, Call2.class))
                .putBoolean(ENABLED, rateEnabled)
                .apply();
    }

    /**
     * Leaves the stored session as it is.
     */
    public void setRateEnabled(boolean enabled) {
        preferences.edit().putBoolean(ENABLED, enabled).apply();
    }
}
