/*
 * Passes a fetched in-app IVR call on to the service given at construction.
 */
package co.lorbemex.android;

import co.lorbemex.android.service.UjetInAppIvrCallService;

import java.net.HttpURLConnection;

/** Hands a fetched in-app IVR call to its service. */
public class CallIdCallback extends ResponseCallback<Call2> {
    public final UjetInAppIvrCallService service;

    public CallIdCallback(UjetInAppIvrCallService service) {
        this.service = service;
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse<Call2> response) {
        // Only a 200 answer with a body is passed on. Other codes, such as 201, and empty bodies
        // are ignored.
        if (response.code == HttpURLConnection.HTTP_OK && response.body != null) {
            UjetInAppIvrCallService.handleCallUpdate(service, response.body);
        }
    }
}
