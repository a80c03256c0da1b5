/*
 * Sends a cancel request for one check order as a JSON body. The reply is parsed only as a plain
 * GdcResponse, so no typed payload is kept.
 */
package com.zenlero.network.account.packets;

import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class PaperChecksCancelOrderPacket extends GdcPacket {


    public PaperChecksCancelOrderPacket(SessionManager sessionManager, String checkOrderId) {
        super(sessionManager);

        m_uri = "Payment/WrittenCheck/Order/Cancel";

        String json = mGson.toJson(new Request(checkOrderId));
        setRequestString(json);
    }

    @Override public int getHttpMethod() { return 1; }
    
    @Override public void setResponse(String response)
    {
    	super.setResponse(response);
    	
    	GdcResponse gdcResponse = mGson.fromJson(response, GdcResponse.class);
    	setGdcResponse(gdcResponse);
    }
    /**
     * Request body for cancelling a check order.
     */
    static class Request
     {
        public String CheckOrderID;
        public int CancelReason;

        
        public Request(String CheckOrderID) {
            this.CheckOrderID = CheckOrderID;
            // Every cancel sends CancelReason 0, and no constructor argument sets another value.
            // Gson uses the field names, so the JSON keys are CheckOrderID and CancelReason.
            this.CancelReason = 0;
        }

    }
}
