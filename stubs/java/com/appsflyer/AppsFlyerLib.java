// Stand-in for the AppsFlyer SDK entry point (com.appsflyer.AppsFlyerLib): keeps the dev key and
// start state; no attribution is sent.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
    static final AppsFlyerLib instance = new AppsFlyerLib();

    public String devKey;
    public Object conversionListener;
    public boolean started;
    public boolean debugLog;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String key, Object conversionDataListener, Context context) {
        devKey = key;
        conversionListener = conversionDataListener;
        return this;
    }

    public void start(Context context) {
        if (devKey == null || devKey.isEmpty()) {
            Log.w("AppsFlyer", "start without a dev key");
            return;
        }
        started = true;
    }

    /** Events are only logged here: the stand-in sends nothing. */
    public void logEvent(Context context, String eventName, java.util.Map<String, Object> values) {
        Log.d("AppsFlyer", eventName + " " + values);
    }

    /**
     * Only stores the flag, where the real SDK turns on its own debug logging.
     */
    public void setDebugLog(boolean enabled) {
        debugLog = enabled;
    }
}
