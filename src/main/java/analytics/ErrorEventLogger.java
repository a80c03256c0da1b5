/*
 * Static helpers that write the response's error codes into a caller's map, then pass an event
 * name and a map on to ei.H; logServerError does the same as logErrorEvent.
 */
package analytics;

import com.aldania.core.data.gdc.GdcResponse;
import com.flurry.sdk.ei;

import java.util.Map;

/**
 * Logs a failed server call as an analytics event: the response's error codes go into params
 * under codeKey, then eventName is logged with eventParams (callers mostly pass the same map
 * twice).
 */
public final class ErrorEventLogger {

    private ErrorEventLogger() {
    }

    public static void logErrorEvent(GdcResponse response, Map<String, String> params, String codeKey,
                                     String eventName, Map<String, String> eventParams) {
        // The code entry is written only when both the map and the key are given, and eventParams
        // is sent either way; the codes therefore appear in the sent map only when params and
        // eventParams are the same map.
        if (params != null && codeKey != null) {
            params.put(codeKey, GdcResponse.getErrorCodesString(response));
        }
        ei.H(eventName, eventParams);
    }

    public static void logServerError(GdcResponse response, Map<String, String> params, String codeKey,
                                      String eventName, Map<String, String> eventParams) {
        logErrorEvent(response, params, codeKey, eventName, eventParams);
    }
}
