// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig): a value is
// the active one (what the last fetch brought from the console, ConfigFetchHandler) or else the
// default the app set (from its defaults XML: <entry><key>..</key><value>..</value></entry>).
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import org.xmlpull.v1.XmlPullParser;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    static FirebaseRemoteConfig instance;

    final Context context;
    public final Map<String, String> defaults = new HashMap<>();
    public final Map<String, String> active = new HashMap<>();
    public final Map<String, String> fetched = new HashMap<>();
    public FirebaseRemoteConfigSettings settings;

    FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings configSettings) {
        settings = configSettings;
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(int xmlResourceId) {
        try (XmlResourceParser parser = context.getResources().getXml(xmlResourceId)) {
            String tag = null, key = null, value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    if (tag.equals("key")) {
                        key = parser.getText().trim();
                    } else if (tag.equals("value")) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("entry") && key != null) {
                        defaults.put(key, value == null ? "" : value);
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            Log.w("FirebaseRemoteConfig", "defaults not read", e);
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> values) {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            defaults.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return Tasks.forResult(null);
    }

    /** Fetches the console's values and activates them; fails (activating nothing) when the fetch does. */
    public Task<Boolean> fetchAndActivate() {
        // Reads the console values on every call: the minimum fetch interval kept in settings is
        // never consulted, unlike the real client, which serves cached values within that
        // interval.
        Task<ConfigFetchHandler.FetchResponse> fetch = new ConfigFetchHandler().fetch(new Date());
        if (!fetch.isSuccessful()) {
            return Tasks.forException(fetch.getException());
        }
        synchronized (this) {
            fetched.putAll(fetch.getResult().configs.configs);
        }
        return activate();
    }

    public synchronized Task<Boolean> activate() {
        boolean changed = !fetched.isEmpty() && !active.equals(fetched);
        // Merges, so a key the console dropped stays active with its old value; the real activate
        // replaces the whole active set.
        active.putAll(fetched);
        fetched.clear();
        return Tasks.forResult(changed);
    }

    public synchronized String getString(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        String value = getString(key).trim().toLowerCase();
        // Any other active value gives false even when the default is true; the real client then
        // falls back to the default value.
        return value.equals("true") || value.equals("1") || value.equals("yes") || value.equals("on") || value.equals("y") || value.equals("t");
    }

    /** Activation step that runs once the fetched and active containers are loaded. */
    public static Task<Boolean> g(FirebaseRemoteConfig config, Task fetchedTask, Task activeTask, Task ignored) {
        return config.activate();
    }

    /** fetchAndActivate's second step: after the fetch, activate. */
    public static Task<Boolean> h(Task fetchTask, Task ignored) {
        return getInstance().activate();
    }
}
