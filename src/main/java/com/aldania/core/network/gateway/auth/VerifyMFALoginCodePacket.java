/*
 * Submits an MFA code to the account verify endpoint along with the gateway correlation id and
 * event type key. The constructor serializes the Request with the shared Gson instance.
 * setResponse parses the reply into the nested response type so its accesstoken can be read
 * through getGdcGatewayResponse, and registers that response with the base class. Unlike the
 * phone/email verify packet, no nested payload is extracted.
 */
package com.aldania.core.network.gateway.auth;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class VerifyMFALoginCodePacket extends GatewayBasePacket
{
    public static String URI_MFA_VERIFY_CODE = "account/v2/account/MFA/Verify";
    private VerifyPhoneEmailVerificationCodeResponse mGdcGatewayResponse;


    public VerifyMFALoginCodePacket(String mfaCode, String gatewayCorrelationId,int eventTypeKey)
    {
        super(SessionManager.instance);

        Request request = new Request(mfaCode, gatewayCorrelationId,eventTypeKey);

        setRequestString(SessionManager.instance.gson.toJson(request));
        m_uri = URI_MFA_VERIFY_CODE;
    }

    public VerifyPhoneEmailVerificationCodeResponse getGdcGatewayResponse()
    {
        return mGdcGatewayResponse;
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);

        // Parsed as the typed response so the access token is available through the getter.
        mGdcGatewayResponse = createGdcGatewayResponse(response, VerifyPhoneEmailVerificationCodeResponse.class);

        setGdcResponse(mGdcGatewayResponse);

    }

    public class Request
    {
        public String mfacode;
        /**
         * The correlation id goes under the key consumerProfileKey, the same value the MFA send
         * packet sends as ConsumerProfileKey.
         */
        public String consumerProfileKey;
        public int eventTypeKey;

        public Request(String mfacode, String gatewayCorrelationId, int eventTypeKey)
        {
            this.mfacode = mfacode;
            this.consumerProfileKey = gatewayCorrelationId;
            this.eventTypeKey = eventTypeKey;
        }
    }

    /**
     * This class shares its name with the nested class in VerifyPhoneEmailVerificationCodePacket
     * but is a separate type, so the two are not interchangeable.
     */
    public class VerifyPhoneEmailVerificationCodeResponse extends GdcGatewayResponse
    {
        public String accesstoken;
    }
}
