/*
 * Third step of prospect SSN and date-of-birth validation: receives the request-token reply. When
 * its session response is successful, it sends ValidateProspectSSNDOBPacket with the request kept
 * by ProspectSsnDobTokenListener and reports 152 or 153 through ProspectSsnDobValidateCallback. A
 * missing or failed session response ends the chain with 155.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.SessionResponse;
import com.aldania.core.network.gateway.auth.RequestTokenPacket;
import com.aldania.core.network.gateway.registration.ValidateProspectSSNDOBPacket;
import com.aldania.core.util.LptUtil;

public class ProspectSsnDobRequestTokenListener implements GatewayAPIManager.RequestTokenListener{
    public final ProspectSsnDobTokenListener tokenListener;

    public ProspectSsnDobRequestTokenListener(ProspectSsnDobTokenListener tokenListener)
    {
        this.tokenListener = tokenListener;
    }

    @Override
    public void onResult(RequestTokenPacket requestPacket) {
        if (requestPacket != null
                && requestPacket.getSessionResponse() != null) {
            SessionResponse response = requestPacket.getSessionResponse();
            if (LptUtil.isSuccessful(response)) {
                final ValidateProspectSSNDOBPacket packet = new ValidateProspectSSNDOBPacket(tokenListener.request);
                // Uses the outer manager and listener carried from the earlier step, so every
                // event in the chain reaches the same caller.
                tokenListener.outerManager.requestWithCallback(tokenListener.listener,
                        packet,
                        152,
                        153,
                        new ProspectSsnDobValidateCallback(this));
            } else {
                // A failed session response is passed along with 155.
                tokenListener.outerManager.dispatch(tokenListener.listener, 155, response);
            }
        } else {
            // The packet or its session response is missing, so 155 goes out with no data.
            tokenListener.outerManager.dispatch(tokenListener.listener, 155, null);
        }
    }
}
