/*
 * Cancels a scheduled ACH pull by wrapping the schedule id in a delete request and sending it as
 * JSON to the schedules cancel path. It uses the session manager it is given, and it parses the
 * reply as a generic gateway response.
 */
package com.aldania.core.network.gateway.ach;

import com.aldania.core.data.gateway.ACHPullDeleteScheduledTransferRequest;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class DeleteACHPullScheduledPacket extends GatewayBasePacket {

    public DeleteACHPullScheduledPacket(SessionManager mSessionManager, String scheduleId) {
        super(mSessionManager);
        // The schedule id is passed into the request object as given, and this constructor applies
        // no checks to it.
        ACHPullDeleteScheduledTransferRequest achPullDeleteScheduledTransferRequest = new ACHPullDeleteScheduledTransferRequest(scheduleId);
        m_uri = "moneymovement/v1/ach/schedules/cancel";
        setRequestString(mGson.toJson(achPullDeleteScheduledTransferRequest));
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, GdcGatewayResponse.class));
    }


    @Override
    public int getHttpMethod() {
        return 1;
    }
}
