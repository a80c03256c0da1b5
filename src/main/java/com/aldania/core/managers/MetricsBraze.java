/*
 * Sends analytics events to Braze, reusing the Firebase manager's ignore set, renaming and key
 * sanitizing so that both services receive the same names.
 */
package com.aldania.core.managers;

import com.braze.Braze;
import com.braze.models.outgoing.BrazeProperties;
import com.aldania.core.LooptApplication;

import java.util.Map;

public class MetricsBraze {

    public static MetricsBraze instance = null;

    public static MetricsBraze getInstance() {
        if (instance == null) {
            instance = new MetricsBraze();
        }
        return instance;
    }

    public void logEvent(String event, Map<String, String> params) {
        // The check uses the raw name before any renaming, so entries in the ignore set must be
        // written in their original form.
        if (MetricsFirebase.getInstance().ignoredEvents.contains(event)) {
            return;
        }

        event = MetricsFirebase.getInstance().toAnalyticsName(event, "MetricsBraze");

        BrazeProperties parameter = new BrazeProperties();

        if (params != null) {
            for (Map.Entry<String, String> map : params.entrySet()) {
                // Only the property keys are sanitized; the values are passed on unchanged.
                parameter.addProperty(MetricsFirebase.getInstance().sanitizeEventName(map.getKey(), "MetricsBraze"), map.getValue());
            }
        }

        Braze.getInstance(LooptApplication.instance).logCustomEvent(event, parameter);
    }
}
