/*
 * Sends a username and password for validation and reads a ValidateUserStatus back from the reply.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.enums.ValidateUserStatus;

public class ValidateUserPacket extends RegistrationV2BasePacket
{
    public ValidateUserPacket(Request request)
    {
        // Serialized once at construction with the base class's mSessionManager gson; the password
        // goes into the JSON body as given.
        setRequestString(mSessionManager.gson.toJson(request));
        m_uri = "user/v1/user/validate";
    }

    @Override
    public void setResponse(String str)
    {
        super.setResponse(str);
        Response response = createGdcGatewayResponse(str,  Response.class);
        this.setGdcResponse(response);
    }

    public static class Response extends GdcGatewayResponse
    {
        /**
         * Left null when the reply has no validateuserstatus key.
         */
        public ValidateUserStatus validateuserstatus;
    }

    public static class Request
    {
        public String username;
        public String password;
        public Request(String userName,
                       String password) {
            this.username = userName;
            this.password = password;
        }
    }
}
