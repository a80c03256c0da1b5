/*
 * Submits the one-time code for a phone or email login challenge and parses the reply. The
 * constructor serializes a Request carrying the verification type, value, code and remember-device
 * flag. setResponse builds the typed response with its accesstoken and attaches the nested payload
 * to mFlexResponse as a LoginValidateResponse. It then registers the whole gateway response with
 * the base class.
 */
package com.aldania.core.network.gateway.auth;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.LoginValidateResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class VerifyPhoneEmailVerificationCodePacket extends GatewayBasePacket
{
    public static String URI_VERIFY_CODE = "auth/v1/profile/tokens/login/challenge/verify-code";
    private VerifyPhoneEmailVerificationCodeResponse mGdcGatewayResponse;


    public VerifyPhoneEmailVerificationCodePacket(String verificationType, String otpCode , String verificationValue, boolean rememberDevice)
    {
        super(SessionManager.instance);

        Request request = new Request(verificationType, otpCode ,verificationValue, rememberDevice);

        setRequestString(SessionManager.instance.gson.toJson(request));
        m_uri = URI_VERIFY_CODE;
    }

    public VerifyPhoneEmailVerificationCodeResponse getGdcGatewayResponse()
    {
        return mGdcGatewayResponse;
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);

        mGdcGatewayResponse = createGdcGatewayResponse(response, VerifyPhoneEmailVerificationCodeResponse.class);

        // As in the password login packet, the gateway wrapper rather than the payload is
        // registered, so the LoginValidateResponse is reached through mFlexResponse.
        mGdcGatewayResponse.mFlexResponse = extractFlexResponse(mGdcGatewayResponse, LoginValidateResponse.class);
        setGdcResponse(mGdcGatewayResponse);

    }

    public class Request
    {
        public String VerificationType;
        public String verificationValue;
        public String VerificationCode;
        public boolean  RememberDevice;

        /**
         * The first parameter, named userName, is stored as VerificationType, and the packet's
         * constructor passes verificationType into it. The code lands in VerificationCode, so the
         * argument order here differs from the field order.
         */
        public Request(String userName, String otpCode, String verificationValue, boolean rememberDevice)
        {
            this.VerificationType = userName;
            this.verificationValue  = verificationValue;
            this.VerificationCode = otpCode;
            this.RememberDevice = rememberDevice;
        }
    }

    public class VerifyPhoneEmailVerificationCodeResponse extends GdcGatewayResponse
    {
        public String accesstoken;
    }
}
