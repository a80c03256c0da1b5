/*
 * Holds static switches for the Braze integration and checks per-feature flags from remote config.
 * isBrazeEnabled combines the local brazeEnabled flag with the remote flag for type 2, which
 * isRemoteFeatureEnabled reads from the JSON string in remote config slot 18.
 */
package com.aldania.core.managers;

import android.util.Log;

import app.config2.b_2;

import com.bumptech.glide.e_2;
import com.aldania.core.log.Logging;

import org.json.JSONObject;

public class GDBrazeManager {
    public static boolean enabled;
    public static boolean brazeEnabled;
    /**
     * Not assigned in the static block, so it starts false.
     */
    public static boolean brazePushEnabled;

    static {
        // reading b_2.a makes sure that class is initialized first
        int initValue = b_2.a;
        enabled = true;
        brazeEnabled = true;
    }

    public static boolean isBrazeEnabled(){
        return brazeEnabled && isRemoteFeatureEnabled(2);
    }

    public static boolean isRemoteFeatureEnabled(int type){
        String jsonString = RemoteConfigFeature.getRemoteString(18);
        boolean result = false;
        try {
            JSONObject json = new JSONObject(jsonString);
            // optBoolean yields false when the key is absent or not a boolean.
            result = json.optBoolean(e_2.n(type));
        }
        catch (Exception e)
        {
            Logging.d("brazeLegacy", "Parse braze remote  config error: " + e.getMessage(), Log.INFO);
            // On a parse failure, types whose name is "analytics" or "push" default to enabled,
            // while all others fall through to false.
            if(e_2.n(type).equals("analytics")){
                return true;
            } else if(e_2.n(type).equals("push")){
                return true;
            }
        }

        return result;
    }
}
