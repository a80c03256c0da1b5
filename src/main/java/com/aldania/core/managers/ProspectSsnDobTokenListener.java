/*
 * Second step of prospect SSN and date-of-birth validation: receives the stored device token. If
 * there is one, it requests a session token with recaptcha kind 8 and retries on 401, handing the
 * reply to ProspectSsnDobRequestTokenListener. Its fields carry the request and the caller's
 * listener through to the later steps.
 */
package com.aldania.core.managers;

import android.app.Application;

import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.network.gateway.registration.ValidateProspectSSNDOBPacket;
import com.aldania.core.util.LptUtil;

public class ProspectSsnDobTokenListener implements GatewayTokenManager.TokenListener {
    /**
     * When built by force_validateProspectSSNDOB both managers are the same object; outerManager
     * dispatches events and gatewayManager requests tokens.
     */
    public final GatewayAPIManager outerManager;
    public final GatewayAPIManager gatewayManager;
    public final Application application;
    public final ValidateProspectSSNDOBPacket.ValidateProspectSSNDOBRequest request;
    public final ILptServiceListener listener;

    public ProspectSsnDobTokenListener(GatewayAPIManager outerManager,
                                       GatewayAPIManager gatewayManager,
                                       Application application,
                                       ValidateProspectSSNDOBPacket.ValidateProspectSSNDOBRequest request,
                                       ILptServiceListener listener)
    {
        this.outerManager = outerManager;
        this.gatewayManager = gatewayManager;
        this.application = application;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void onTokenReceived(String loadedToken) {
        // A null or empty token stops the chain with 155 and no data, before any network call.
        if (LptUtil.isNullOrEmpty(loadedToken)) {
            outerManager.dispatch(listener, 155, null);
            return;
        }
        gatewayManager.requestTokenWithRecaptchaType(
                application,
                loadedToken,
                8,
                new ProspectSsnDobRequestTokenListener(this));
    }
}
