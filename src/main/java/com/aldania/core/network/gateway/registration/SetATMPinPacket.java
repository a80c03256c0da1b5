/*
 * Sets an ATM PIN by wrapping the PIN string in an atmpin JSON field and posting it to the account
 * activate endpoint; the reply is parsed as a plain GdcGatewayResponse.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;

public class SetATMPinPacket extends RegistrationV2BasePacket
{
    /**
     * Non-static, so each instance needs an enclosing packet, which is why it is created inside
     * the constructor.
     */
    public class Request
    {
        public String atmpin;

        public Request(String atmPin)
        {
            this.atmpin = atmPin;
        }
    }

    public SetATMPinPacket(String pinString)
    {
        super();
        Request request = new Request(pinString);
        setRequestString(SessionManager.instance.gson.toJson(request));
        m_uri = "account/v2/account/activate";
    }

    @Override
    public void setResponse(String responseString)
    {
        super.setResponse(responseString);

        setGdcResponse(createGdcGatewayResponse(responseString, GdcGatewayResponse.class));
    }
}
