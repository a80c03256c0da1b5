/*
 * Sends an SSN's last four digits and a birth date to the prelogin ssndob endpoint and parses an
 * access token and an authentication level from the reply; unlike the prospect variant, this
 * constructor sets no authorization header.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.enums.AuthenticationLevel;
import com.aldania.core.managers.SessionManager;

public class ValidateSSNDOBPacket extends RegistrationV2BasePacket
{
    public ValidateSSNDOBPacket(ValidateSSNDOBRequest request)
    {
        this.setRequestString(SessionManager.instance.gson.toJson(request));
        m_uri = "auth/v1/prelogin/tokens/ssndob";
    }

    @Override
    public void setResponse(String str)
    {
        super.setResponse(str);
        ValidateSSNDOBResponse response = createGdcGatewayResponse(str,  ValidateSSNDOBResponse.class);
        this.setGdcResponse(response);
    }

    /**
     * gson fills these from the reply keys of the same names and leaves them null when a key is
     * absent.
     */
    public static class ValidateSSNDOBResponse extends GdcGatewayResponse
    {
        public String accesstoken;
        public AuthenticationLevel authenticationlevel;
    }

    public static class ValidateSSNDOBRequest
    {
        public String birthdate;
        public String ssnlast4;

        /**
         * The parameter order differs from the field order: ssnLast4 comes first, then birthdate.
         */
        public ValidateSSNDOBRequest(String ssnLast4, String birthdate)
        {
            this.birthdate = birthdate;
            this.ssnlast4 = ssnLast4;
        }
    }
}
