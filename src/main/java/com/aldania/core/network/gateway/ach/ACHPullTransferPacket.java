/*
 * Sends a pull-transfer request, serialized to JSON, to the ACH transfer path with the session
 * manager passed in, and parses the reply into an initiate response. Unlike most packets here, it
 * does not override getHttpMethod, and its setResponse is synchronized.
 */
package com.aldania.core.network.gateway.ach;

import com.aldania.core.data.gateway.ACHInitiateResponse;
import com.aldania.core.data.gateway.ACHPullTransferRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class ACHPullTransferPacket extends GatewayBasePacket {

    public ACHPullTransferPacket(SessionManager mSessionManager, ACHPullTransferRequest request) {
        super(mSessionManager);
        m_uri = "moneymovement/v1/ach/transfer";
        setRequestString(mGson.toJson(request));

    }

    @Override
    synchronized public void setResponse(String response) {
        super.setResponse(response);

        // The parsed object is handed only to setGdcResponse, and this class offers no typed
        // getter for it.
        ACHInitiateResponse gdcGatewayResponse = createGdcGatewayResponse(response, ACHInitiateResponse.class);

        setGdcResponse(gdcGatewayResponse);
    }


}
