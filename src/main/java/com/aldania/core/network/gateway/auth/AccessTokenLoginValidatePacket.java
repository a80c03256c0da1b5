/*
 * Answers a security question during login and parses the reply. The constructor packs one
 * question id and its encrypted answer into a Request, serializes it with the shared Gson instance
 * and points the packet at the login challenge URI. setResponse builds the typed gateway response
 * that holds the access token. It then extracts that response's nested payload as a
 * LoginValidateResponse, and that payload is what gets registered with the base class.
 */
package com.aldania.core.network.gateway.auth;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.LoginValidateResponse;
import com.aldania.core.extension.GDArray;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class AccessTokenLoginValidatePacket extends GatewayBasePacket
{
    private AccessTokenLoginValidateResponse mGdcGatewayResponse;
    private LoginValidateResponse mLoginValidateResponse;

    public AccessTokenLoginValidatePacket(String questionId, String questionAnswer, boolean rememberDevice)
    {
        super(SessionManager.instance);

        Request request = new Request(questionId, questionAnswer, rememberDevice);
        setRequestString(SessionManager.instance.gson.toJson(request));

        m_uri = "auth/v1/profile/tokens/login/challenge";
    }

    public AccessTokenLoginValidateResponse getGdcGatewayResponse()
    {
        return mGdcGatewayResponse;
    }

    public LoginValidateResponse getLoginValidateResponse()
    {
        return mLoginValidateResponse;
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);

        mGdcGatewayResponse = createGdcGatewayResponse(response, AccessTokenLoginValidateResponse.class);
        mLoginValidateResponse = extractFlexResponse(mGdcGatewayResponse, LoginValidateResponse.class);
        // Unlike the password login packet, the extracted LoginValidateResponse itself is
        // registered rather than the gateway wrapper, so code reading the base response gets the
        // payload type.
        setGdcResponse(mLoginValidateResponse);
    }

    public class Request
    {
        public boolean RememberDevice;
        public GDArray<SecurityAnswersFields> SecurityAnswers;

        public Request(String questionId, String questionAnswer,boolean rememberDevice)
        {
            RememberDevice = rememberDevice;
            // The array is created with the argument 1 and then receives exactly one entry.
            SecurityAnswers = new GDArray<>(1);

            // Only the answer is encrypted; the question id is sent as given.
            SecurityAnswers.add(new SecurityAnswersFields(questionId, encryptFieldValue(questionAnswer)));
        }
    }

    public class SecurityAnswersFields
    {
        public String QuestionId;
        public String QuestionAnswer;

        public SecurityAnswersFields(String questionId, String questionAnswer)
        {
            QuestionId = questionId;
            QuestionAnswer = questionAnswer;
        }
    }

    public class AccessTokenLoginValidateResponse extends GdcGatewayResponse
    {
        public String accesstoken;
    }
}
