/*
 * Reached through the single INSTANCE. logEvent builds a new map from the caller's parameters,
 * adds the reporting screen's name, and passes it to AppsFlyerLib together with the application
 * held by CoreServices.
 */
package com.aldania.core.managers;

import com.aldania.core.service.CoreServices;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's analytics events on to AppsFlyer (started by LooptApplication), with the event's
 * parameters and the screen that reported it.
 */
public final class AppsFlyerManager {

    public static final AppsFlyerManager INSTANCE = new AppsFlyerManager();

    private AppsFlyerManager() {
    }

    public void logEvent(String eventName, Map<String, String> parameters, String reportEventName) {
        // Without an event name or before CoreServices is set up, the event is dropped silently.
        if (eventName == null || CoreServices.instance == null) {
            return;
        }
        Map<String, Object> values = new HashMap<>();
        if (parameters != null) {
            values.putAll(parameters);
        }
        if (reportEventName != null) {
            // A parameter already named report_event_name is overwritten when reportEventName is
            // given.
            values.put("report_event_name", reportEventName);
        }
        AppsFlyerLib.getInstance().logEvent(CoreServices.instance.application, eventName, values);
    }
}
