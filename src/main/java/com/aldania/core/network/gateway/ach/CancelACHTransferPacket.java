/*
 * Asks the gateway to cancel one ACH transfer, identified by its transaction reference id. The id
 * is wrapped in a small Request object that Gson turns into the JSON body. The reply is parsed
 * only as a generic gateway response.
 */
package com.aldania.core.network.gateway.ach;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class CancelACHTransferPacket extends GatewayBasePacket {
    public CancelACHTransferPacket(String transactionReferenceId) {
        super(SessionManager.instance);
        Request request = new Request(transactionReferenceId);
        setRequestString(mGson.toJson(request));
        m_uri = "moneymovement/v1/ach/transfer/cancel";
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

    /**
     * Holds the request body, and its public field is what Gson writes out. With Gson's default
     * naming, the field's exact lowercase name becomes the JSON key.
     */
    public static class Request {
        public String transactionreferenceid;

        public Request(String transactionreferenceid) {
            this.transactionreferenceid = transactionreferenceid;
        }
    }
}
