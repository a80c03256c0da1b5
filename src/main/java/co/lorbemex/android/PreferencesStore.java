/*
 * Keeps one pending SharedPreferences editor. It is created on the first change and committed,
 * then dropped, by apply, so several changes go out in a single write.
 */
package co.lorbemex.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The session the SDK was opened for (a call id with its nonce, logged events): changes are
 * collected and written on {@link #apply()}.
 */
public class PreferencesStore {
    public final SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public PreferencesStore(Context context) {
        prefs = context.getApplicationContext()
                .getSharedPreferences("co.lorbemex.android.session", Context.MODE_PRIVATE);
    }

    /**
     * Later calls reuse this editor until apply or reset drops it.
     */
    private SharedPreferences.Editor editor() {
        if (editor == null) {
            editor = prefs.edit();
        }
        return editor;
    }

    public void clear() {
        editor().clear();
    }

    public void put(int key, String value) {
        // The int key is stored as its decimal text, so key 3 is saved as "3".
        editor().putString(String.valueOf(key), value);
    }

    public void apply() {
        // With no pending change there is nothing to write.
        if (editor != null) {
            editor.apply();
            editor = null;
        }
    }

    /**
     * Throws away any changes not yet applied and clears everything already stored.
     */
    public void reset() {
        editor = null;
        prefs.edit().clear().apply();
    }
}
