/*
 * Exchanges a device token for a request token and can carry a recaptcha result. The device token
 * is sent as the authorization header as is, with no Bearer prefix. The body comes from a Request
 * built from RecaptchaArgs. setResponse builds the typed response with its requesttoken field,
 * extracts the nested payload as a SessionResponse and registers that payload with the base class.
 */
package com.aldania.core.network.gateway.auth;

import app.config2.BrazeSettings;

import com.bumptech.glide.e_2;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.SessionResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;
import com.aldania.core.service.recaptcha.RecaptchaArgs;
import com.aldania.core.util.LptUtil;

public class RequestTokenPacket extends GatewayBasePacket
{
    public static String URI_REQUEST_TOKEN = "auth/v1/UserAgents/RequestTokens";

    private RequestTokenResponse mGdcGatewayResponse;
    private SessionResponse mSessionResponse;

    public RequestTokenPacket(String deviceToken, RecaptchaArgs recaptchaArgs)
    {
        super(SessionManager.instance);
        mAuthorizationHeader = deviceToken;

        Request request = new Request(recaptchaArgs);

        setRequestString(SessionManager.instance.gson.toJson(request));
        m_uri = URI_REQUEST_TOKEN;
    }

    public RequestTokenResponse getGdcGatewayResponse()
    {
        return mGdcGatewayResponse;
    }

    public SessionResponse getSessionResponse()
    {
        return mSessionResponse;
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);

        mGdcGatewayResponse = createGdcGatewayResponse(response, RequestTokenResponse.class);

        mSessionResponse = extractFlexResponse(mGdcGatewayResponse, SessionResponse.class);

        setGdcResponse(mSessionResponse);

    }

    /**
     * Returns false so the base class treats this call as not being a user method packet.
     */
    @Override
    public boolean isUserMethodPacket()
    {
        return false;
    }

    public class Request
    {
        public String ResourceUrl;
        public String recaptcharesponsetoken;
        public String eventType;
        public int UtilityKey;

        /**
         * This form sends only a resource URL and the version; the recaptcha fields stay null.
         */
        public Request(String resourceUrl)
        {
            ResourceUrl = resourceUrl;
            UtilityKey = BrazeSettings.version;
        }

        public Request(RecaptchaArgs recaptchaArgs)
        {
            // A kind or level of 0 leaves that field null; any other value is mapped through e_2
            // before sending.
            ResourceUrl = recaptchaArgs.kind == 0 ? null : e_2.s(recaptchaArgs.kind);
            recaptcharesponsetoken = recaptchaArgs.token;
            eventType = recaptchaArgs.level == 0 ? null : e_2.r(recaptchaArgs.level);

            // Both constructors take UtilityKey from the imported settings version, never from an
            // argument.
            UtilityKey = BrazeSettings.version;

            // A recaptcha token switches the request to device type "3"
            if (!LptUtil.isNullOrEmptyString(recaptcharesponsetoken))
            {
                // Because Request is an inner class, this assignment changes the enclosing
                // packet's device type, not a field of the request body.
                mDeviceType = "3";
            }
        }
    }

    public class RequestTokenResponse extends GdcGatewayResponse
    {
        public String requesttoken;
    }
}
