/*
 * Asks the login challenge endpoint to send a verification code, passing the verification type and
 * value as given with no encryption. The reply is parsed only as a plain GdcGatewayResponse and
 * registered with the base class, so this packet offers no typed getter.
 */
package com.aldania.core.network.gateway.auth;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class SendPhoneEmailVerificationCodePacket extends GatewayBasePacket
{
    public static String URI_SEND_CODE = "auth/v1/profile/tokens/login/challenge/send-code";

    public SendPhoneEmailVerificationCodePacket(String verificationType, String verificationValue)
    {
        super(SessionManager.instance);

        Request request = new Request(verificationType, verificationValue);

        setRequestString(SessionManager.instance.gson.toJson(request));
        m_uri = URI_SEND_CODE;
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);

        GdcGatewayResponse gdcGatewayResponse = createGdcGatewayResponse(response, GdcGatewayResponse.class);

        setGdcResponse(gdcGatewayResponse);

    }

    /**
     * Uses HTTP method code 1 in place of the base class's choice.
     */
    @Override
    public int getHttpMethod()
    {
        return 1;
    }

    public class Request
    {
        public String verificationType;
        public String verificationValue;

        public Request(String verificationType, String verificationValue)
        {
            // The this prefix is needed because the parameters shadow the fields of the same name.
            this.verificationType = verificationType;
            this.verificationValue = verificationValue;
        }
    }
}
