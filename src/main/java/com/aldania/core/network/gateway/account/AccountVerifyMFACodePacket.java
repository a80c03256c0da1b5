package com.aldania.core.network.gateway.account;

import com.aldania.core.data.gateway.AccountVerifyMFACodeRequest;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

/**
 * Checks an MFA code against the reference returned when the code was sent.
 */
public class AccountVerifyMFACodePacket extends GatewayBasePacket
{
    /**
     * Instantiates a new verify MFA code packet.
     */
    public AccountVerifyMFACodePacket(String verificationCode, String authReference )
    {
        super(SessionManager.instance);
        m_uri = "account/v2/account/verifymfacode";
        // Both values go into the request body exactly as given.
        AccountVerifyMFACodeRequest requestJson = new AccountVerifyMFACodeRequest(verificationCode, authReference);
        setRequestString(mGson.toJson(requestJson));
    }
    /**
     * Sets response and then parses it to a java object.
     *
     * @param s the response string
     */
    @Override
    public void setResponse(String s)
    {
        super.setResponse(s);
        // Only the generic gateway response is kept; no extra fields are read.
        GdcGatewayResponse gdcGatewayResponse = createGdcGatewayResponse(s, GdcGatewayResponse.class);
        setGdcResponse(gdcGatewayResponse);
    }

    /**
     * The http method used is POST
     *
     * @return the http method
     */
    @Override
    public int getHttpMethod()
    {
        // 1 selects POST here.
        return 1;
    }
}
