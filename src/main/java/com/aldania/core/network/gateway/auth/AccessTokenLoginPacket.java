/*
 * Sends a user name and password to the token login endpoint and turns the reply into an
 * AccessTokenLoginResponse. The constructor serializes a Request with the shared Gson instance,
 * sets a Bearer header built from the session's device id, and sets the URI. When the raw reply
 * later arrives through setResponse, it is parsed, its nested payload is attached as a
 * LoginResponse, and the result is registered with the base class.
 */
package com.aldania.core.network.gateway.auth;

import com.aldania.core.data.gateway.AccessTokenLoginResponse;
import com.aldania.core.data.gdc.LoginResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class AccessTokenLoginPacket extends GatewayBasePacket
{
    public static String URI_LOGIN = "auth/v1/profile/tokens/login";
    private AccessTokenLoginResponse mGdcGatewayResponse;


    public AccessTokenLoginPacket(String userName, String password, Boolean rememberDevice)
    {
        super(SessionManager.instance);

        mAuthorizationHeader = "Bearer " + mSessionManager.deviceId;

        Request request = new Request(userName, password, rememberDevice);

        setRequestString(SessionManager.instance.gson.toJson(request));
        m_uri = URI_LOGIN;
    }

    public AccessTokenLoginResponse getGdcGatewayResponse()
    {
        return mGdcGatewayResponse;
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);

        mGdcGatewayResponse = createGdcGatewayResponse(response, AccessTokenLoginResponse.class);

        // The nested payload is stored on the response itself and the whole gateway wrapper is
        // registered, so callers reach the LoginResponse through mFlexResponse.
        mGdcGatewayResponse.mFlexResponse = extractFlexResponse(mGdcGatewayResponse, LoginResponse.class);
        setGdcResponse(mGdcGatewayResponse);

    }


    public class Request
    {
        public String UserId;
        public String Password;
        public Boolean RememberDevice;

        public Request(String userName, String password, Boolean rememberDevice)
        {
            // Both credentials go through the enclosing packet's encryptFieldValue, which this
            // non-static inner class can call; RememberDevice is sent as given, including null.
            UserId = encryptFieldValue(userName);
            Password = encryptFieldValue(password);
            RememberDevice = rememberDevice;
        }
    }

}
