/*
 * Callback for the registration data update: on error it logs the gateway response through
 * ErrorEventLogger under an update-failed event name; on success it calls ei.I with a success
 * event name and returns true.
 */
package com.aldania.core.managers;

import com.flurry.sdk.ei;
import com.aldania.core.data.gdc.GdcResponse;

import analytics.ErrorEventLogger;

import java.util.HashMap;

public class RegistrationUpdateCallback implements DataManager.NetworkCallback {

    public RegistrationUpdateCallback(GatewayAPIManager manager) {
    }

    @Override
    public void onError(GdcResponse response) {
        HashMap<String, String> paramsMap = new HashMap<>();
        // The same empty map fills both map parameters.
        ErrorEventLogger.logErrorEvent(response, paramsMap,
                "context.prop.server_errorcode", "regV2.state.updateRegDataFailed", paramsMap);
    }

    @Override
    public boolean isSuccess(GdcResponse response) {
        ei.I("regV2.state.updateRegDataSuccess", null);
        return true;
    }
}
