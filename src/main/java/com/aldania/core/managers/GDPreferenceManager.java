/*
 * Static helpers that read and write SharedPreferences, either in the default "loopt_preference"
 * file or in a file named by the caller. Each call opens the file by name in MODE_PRIVATE, and no
 * instance is kept. Readers return false, 0, null or the caller's default when a key is absent.
 * Writers use apply, so a change is visible to later reads right away and is saved to disk
 * asynchronously.
 */
package com.aldania.core.managers;

import android.content.Context;
import android.content.SharedPreferences;

public class GDPreferenceManager {
    // read
    public static boolean hasPreference(Context context, String key) {
        // Checks only the default file, and a key stored as false or 0 still counts as present.
        return context.getSharedPreferences("loopt_preference", Context.MODE_PRIVATE).contains(key);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBooleanFromFile(context, "loopt_preference", key);
    }

    public static boolean getBooleanFromFile(Context context, String fileName, String key) {
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (pref != null) {
            // A missing key and a stored false both give false; use hasPreference or the
            // WithDefault variant to tell them apart.
            return pref.getBoolean(key, false);
        } else {
            return false;
        }
    }

    public static boolean getBooleanFromFileWithDefault(Context context, String fileName, String key, boolean defaultValue) {
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (pref != null) {
            return pref.getBoolean(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static boolean getBooleanWithDefault(Context context, String key, boolean defaultValue) {
        return getBooleanFromFileWithDefault(context, "loopt_preference", key, defaultValue);
    }

    public static int getInt(Context context, String key) {
        return getIntFromFile(context, "loopt_preference", key);
    }

    public static int getIntFromFile(Context context, String fileName, String key) {
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (pref != null) {
            // A missing key and a stored 0 both give 0, which the WithDefault variant lets callers
            // avoid.
            return pref.getInt(key, 0);
        } else {
            return 0;
        }
    }

    public static int getIntFromFileWithDefault(Context context, String fileName, String key, int defaultValue) {
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (pref != null) {
            return pref.getInt(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static String getString(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences("loopt_preference", Context.MODE_PRIVATE);
        if (pref != null) {
            // Reads only the default file, and null means the key is absent.
            return pref.getString(key, null);
        } else {
            return null;
        }
    }

    // write
    public static void remove(Context context, String key) {
        // Works only on the default file; removing an absent key has no effect.
        SharedPreferences pref = context.getSharedPreferences("loopt_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = pref.edit();
        mEditor.remove(key);
        mEditor.apply();
    }

    public static void putBooleanToFile(Context context, String fileName, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = pref.edit();
        mEditor.putBoolean(key, value);
        mEditor.apply();
    }

    public static void putIntToFile(Context context, String fileName, String key, int value) {
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = pref.edit();
        mEditor.putInt(key, value);
        mEditor.apply();
    }

    public static void putStringToFile(Context context, String fileName, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = pref.edit();
        // A null value removes the key, so a later read of that file finds it absent, just as if
        // it had never been written.
        if (value == null) {
            mEditor.remove(key);
        } else {
            mEditor.putString(key, value);
        }
        mEditor.apply();
    }
}
