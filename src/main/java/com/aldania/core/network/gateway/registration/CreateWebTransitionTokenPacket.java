/*
 * Requests a web transition token before login, authenticating with the device id instead of the
 * registration user name, and keeps the reply body as the token.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gdc.GdcGatewayResponse;

public class CreateWebTransitionTokenPacket extends RegistrationV2BasePacket
{
    public CreateWebTransitionTokenPacket()
    {
        super();

        // Replaces the user-name header set in the RegistrationV2BasePacket constructor; it takes
        // effect only because it runs after super().
        mAuthorizationHeader = "Bearer " + mSessionManager.deviceId;

        m_uri = "auth/v1/prelogin/tokens/webtransition";
    }

    public static class CreateWebTransitionTokenResponse extends GdcGatewayResponse
    {
        public String otpToken;
    }

    @Override
    public void setResponse(String responseString)
    {
        super.setResponse(responseString);

        CreateWebTransitionTokenResponse response =
                createGdcGatewayResponse(responseString, CreateWebTransitionTokenResponse.class);
        // The whole raw reply string is stored, overwriting whatever the JSON parse put into
        // otpToken.
        response.otpToken = responseString;
        setGdcResponse(response);
    }
}
