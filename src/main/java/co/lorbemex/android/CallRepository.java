/*
 * Reads and writes small call values in shared preferences, with every key under one fixed call
 * prefix. The getters add the prefix themselves, so putInt("call_wait_time", n) is what
 * getWaitTime reads back.
 */
package co.lorbemex.android;

import android.content.SharedPreferences;

/** The call's small values (wait time, the number called) in the SDK's preferences. */
public class CallRepository {
    public final SharedPreferences preferences;
    public final JsonConverter serializer;

    public CallRepository(SharedPreferences preferences, JsonConverter serializer) {
        this.preferences = preferences;
        this.serializer = serializer;
    }

    public void putInt(String key, int value) {
        // apply writes to disk in the background and reports no failure; reads in the same process
        // see the new value at once.
        preferences.edit().putInt("co.lorbemex.android.call." + key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong("co.lorbemex.android.call." + key, value).apply();
    }

    public int getWaitTime() {
        // 0 when no wait time was ever stored.
        return preferences.getInt("co.lorbemex.android.call.call_wait_time", 0);
    }

    public String getCurrentNumber() {
        // Null when no number is stored.
        return preferences.getString("co.lorbemex.android.call.current_number", null);
    }
}
