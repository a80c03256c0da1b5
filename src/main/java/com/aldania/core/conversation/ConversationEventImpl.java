package com.aldania.core.conversation;

import android.os.Bundle;

import com.flurry.sdk.ei;
import com.aldania.conversationsdk.iface.IConversationEvent;
import com.aldania.core.managers.AppsFlyerManager;
import com.aldania.core.managers.FlurryManager;
import com.aldania.core.managers.GDBrazeManager;
import com.aldania.core.managers.MetricsBraze;
import com.aldania.core.managers.MetricsFirebase;

import java.util.HashMap;
import java.util.Objects;

/**
 * This component report data to analytics vendors
 *
 */

public final class ConversationEventImpl implements IConversationEvent {

    /**
     * all event will send to flurry
     * @param eventName event name
     * @param parameters event logging info
     */
    @Override
    public void reportEvent(String eventName, HashMap<String, String> parameters) {
        // A null event name is dropped silently; parameters may still be null and are passed
        // through as given.
        if (eventName != null) {
            ei.H(eventName, parameters);
        }
    }

    /**
     * reportEvent
     * @param eventName Page name
     * @param parameters parameter
     * @param isReport sync flag
     * @param reportEventName screen class
     */
    @Override
    public void reportEvent(
            String eventName,
            HashMap<String, String> parameters,
            Boolean isReport,
            String reportEventName) {

        // Nothing is reported unless the name is non-null and isReport is exactly Boolean.TRUE; a
        // null isReport counts as false.
        if (eventName != null) {
            if (Objects.equals(isReport, Boolean.TRUE)){

                FlurryManager.getInstance().logEvent(eventName, parameters);

                MetricsFirebase firebase = MetricsFirebase.getInstance();
                Bundle bundle = new Bundle();
                bundle.putString("screen_name", eventName);
                bundle.putString("screen_class", reportEventName);
                // Firebase gets the standard screen_view event, with the event name as screen_name
                // and reportEventName as screen_class.
                firebase.firebaseAnalytics.logEvent("screen_view", bundle);
                // Braze is logged only when Braze is enabled globally and feature 1 is on; the
                // other vendors are not gated.
                if (GDBrazeManager.brazeEnabled && GDBrazeManager.isRemoteFeatureEnabled(1)) {
                    MetricsBraze.getInstance().logEvent(eventName, parameters);
                }
                AppsFlyerManager.INSTANCE.logEvent(eventName, parameters, reportEventName);
            }
        }
    }
}
