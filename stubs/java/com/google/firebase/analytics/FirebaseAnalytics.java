// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): events and user
// properties go to the device log; no network.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAnalytics {
    static FirebaseAnalytics instance;
    /**
     * A new random id on each process start, unlike Firebase, whose app instance id persists
     * across launches.
     */
    final String appInstanceId = UUID.randomUUID().toString().replace("-", "");
    public final Map<String, String> userProperties = new HashMap<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public Task<String> getAppInstanceId() {
        return Tasks.forResult(appInstanceId);
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }

    public void setUserId(String id) {
        userProperties.put("user_id", id);
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", "event " + name + (params == null ? "" : " " + params));
    }
}
