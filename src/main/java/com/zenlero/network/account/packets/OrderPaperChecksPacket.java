/*
 * Sends a check order for one account as a JSON body. It keeps the parsed OrderPaperChecksResponse
 * for getResponse, which returns null until setResponse has run.
 */
package com.zenlero.network.account.packets;

import com.zenlero.data.OrderPaperChecksResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

/**
 * This packet remotely places orders for checks.
 */


public class OrderPaperChecksPacket extends GdcPacket {

    OrderPaperChecksResponse mResponse = null;  

    public OrderPaperChecksPacket(SessionManager sessionManager, String accountId) {
        super(sessionManager);
        
        String json = mGson.toJson(new Request(accountId));
        setRequestString(json);

        m_uri = "Payment/WrittenCheck/Order";
    }

    @Override public int getHttpMethod() {return 1;}

    @Override public void setResponse(String response)
    {
    	super.setResponse(response);

    	// Parsed after the base class has taken the raw string, then passed to setGdcResponse so
    	// the base packet holds the same object.
    	mResponse = mGson.fromJson(response, OrderPaperChecksResponse.class);
    	setGdcResponse(mResponse);
    }

    @Override public OrderPaperChecksResponse getResponse() { return mResponse; }

    /**
     * Request body for a check order.
     */
    static class Request
     {
         String AccountId;
         int CheckPaymentOrderType;
         int CheckOrderDeliveryType;
        
        public Request(String accountId) {
            this.AccountId = accountId;
            // Both order settings are fixed at 1 for every request. Gson writes the field names as
            // they stand, so the JSON keys are AccountId, CheckPaymentOrderType and
            // CheckOrderDeliveryType.
            this.CheckPaymentOrderType = 1;
            this.CheckOrderDeliveryType = 1;
        }

    }

}
