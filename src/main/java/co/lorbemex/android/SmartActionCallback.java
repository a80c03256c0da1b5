/*
 * Turns the "type" field of a successful JSON answer into a smart action kind and hands it to the
 * IVR call service's agent request handler; failed, empty or unparsable answers end quietly.
 */
package co.lorbemex.android;

import co.lorbemex.android.service.UjetInAppIvrCallService;

/**
 * Answer to a smart action request of the in-app IVR call: when the server names a pending request
 * ("type"), it is handled as if an agent had pushed it.
 */
public class SmartActionCallback extends ResponseCallback<String> {
    public final UjetInAppIvrCallService service;

    public SmartActionCallback(UjetInAppIvrCallService service) {
        this.service = service;
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse<String> response) {
        if (!response.isSuccessful() || response.body == null || response.body.isEmpty()) {
            return;
        }
        try {
            // A missing "type" gives null here, and from() maps null or an unknown key to null, so
            // the service is not called.
            String type = new org.json.JSONObject(response.body).optString("type", null);
            SmartActionType requestType = SmartActionType.from(type);
            if (requestType != null) {
                UjetInAppIvrCallService.handleAgentRequest(service, requestType);
            }
        } catch (org.json.JSONException e) {
            Logger.d("No smart action in the answer");
        }
    }
}
