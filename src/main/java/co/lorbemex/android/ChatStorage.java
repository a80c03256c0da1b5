/*
 * Writes single int and long values to shared preferences under keys that all start with one fixed
 * chat prefix, each through its own edit that is applied asynchronously.
 */
package co.lorbemex.android;

import android.content.SharedPreferences;

/** The chat's small values (wait time, expected connect time) in the SDK's preferences. */
public class ChatStorage {
    public final SharedPreferences preferences;
    public final JsonConverter serializer;

    public ChatStorage(SharedPreferences preferences, JsonConverter serializer) {
        this.preferences = preferences;
        this.serializer = serializer;
    }

    public void saveInt(String key, int value) {
        // Example: saveInt("wait", 5) stores 5 under "co.lorbemex.android.chat.wait".
        preferences.edit().putInt("co.lorbemex.android.chat." + key, value).apply();
    }

    public void saveLong(String key, long value) {
        preferences.edit().putLong("co.lorbemex.android.chat." + key, value).apply();
    }
}
