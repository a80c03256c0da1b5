/*
 * Creates a user account by sending the nested Request, with the phone number as username plus a
 * password, as JSON to the user create endpoint. The reply is parsed into the nested Response, and
 * its flex part is extracted as a LoginValidateResponse before the result goes to the base packet.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.LoginValidateResponse;
import com.aldania.core.data.gdc.enums.AuthenticationLevel;
import com.aldania.core.data.gdc.enums.CreateUserStatus;

public class CreateUserPacket extends RegistrationV2BasePacket
{
    public CreateUserPacket(Request requestString)
    {
        super();

        setRequestString(mSessionManager.gson.toJson(requestString));

        m_uri = "user/v1/user/create";
    }

    @Override
    public void setResponse(String responseString)
    {
        super.setResponse(responseString);

        Response response = createGdcGatewayResponse(responseString, Response.class);
        // The flex payload is taken from the already parsed response, so this step must follow the
        // parse above.
        response.mFlexResponse = extractFlexResponse(response, LoginValidateResponse.class);
        setGdcResponse(response);
    }

    public static class Request
    {
        public String username;
        public String password;
        public boolean rememberdevice;

        public Request(String phoneNumber, String password)
        {
            username = phoneNumber;
            this.password = password;
            // Device remembering is always off for accounts created through this request.
            this.rememberdevice = false;
        }
    }

    public static class Response extends GdcGatewayResponse
    {
        public String accesstoken;
        public AuthenticationLevel authenticationlevel;
        public CreateUserStatus createuserstatus;
    }
}
