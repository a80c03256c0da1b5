/*
 * Asks the account MFA endpoint to send a login code to a phone number. The constructor serializes
 * a Request holding the number, the gateway correlation id as ConsumerProfileKey and the event
 * type key. setResponse parses the reply only as a plain GdcGatewayResponse, so no typed field or
 * getter is kept.
 */
package com.aldania.core.network.gateway.auth;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class SendMFALoginCodePacket extends GatewayBasePacket
{
    public static String URI_MFA_SEND_CODE = "account/v2/account/MFA/Send";

    public SendMFALoginCodePacket(String phoneNumber, String gatewayCorrelationId, int eventTypeKey)
    {
        super(SessionManager.instance);

        Request request = new Request(phoneNumber, gatewayCorrelationId, eventTypeKey);

        setRequestString(SessionManager.instance.gson.toJson(request));
        m_uri = URI_MFA_SEND_CODE;
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);

        GdcGatewayResponse gdcGatewayResponse = createGdcGatewayResponse(response, GdcGatewayResponse.class);

        setGdcResponse(gdcGatewayResponse);

    }

    /**
     * Replaces the base class's HTTP method choice with code 1, as the send-code and identity
     * packets do.
     */
    @Override
    public int getHttpMethod()
    {
        return 1;
    }

    public class Request
    {
        /**
         * The initial value of 1 is always overwritten, because the only constructor assigns the
         * eventTypeKey argument.
         */
        public int EventTypeKey = 1;
        public String phonenumber;
        public String ConsumerProfileKey;

        public Request(String phoneNumber, String gatewayCorrelationId,int eventTypeKey)
        {
            phonenumber = phoneNumber;
            ConsumerProfileKey = gatewayCorrelationId;
            EventTypeKey = eventTypeKey;
        }
    }
}
