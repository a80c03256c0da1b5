/*
 * Validates a card number and CVV through a gateway packet rather than GdcPacket. The constructor
 * sets a bearer header from the device id, encrypts both values into a Request and fixes the path.
 * setResponse builds a ValidateCardInfoResponse through the gateway helper and decrypts a returned
 * PIN. It then copies a registration flag into shared registration data and registers the
 * response.
 */
package com.aldania.core.network.card.packets;

import app.config.LogMessageBuilder;

import com.aldania.core.data.gdc.ValidateCardInfoResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public class ValidateCardInfoPacket extends GatewayBasePacket {

    private ValidateCardInfoResponse mResponse;

    public ValidateCardInfoPacket(SessionManager sessionManager, final String pan,
                                  final String cvv) {
        super(sessionManager);
        Request request = new Request();

        // The header value is "Bearer " followed by the session's device id, built with
        // LogMessageBuilder.
        mAuthorizationHeader = LogMessageBuilder.newBuilder("Bearer ").append(mSessionManager.deviceId).toString();

        // Both values are encrypted before serialization, so the JSON carries only the
        // EncryptedPAN and EncryptedCVV strings.
        request.EncryptedPAN = encryptFieldValue(pan);
        request.EncryptedCVV = encryptFieldValue(cvv);

        m_uri = "v2/rest/Card/ValidateCard";
        String json = mGson.toJson(request);
        setRequestString(json);
    }

    public ValidateCardInfoResponse getResponse() {
        return mResponse;
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);

        mResponse = createGdcGatewayResponse(response, ValidateCardInfoResponse.class);
        // The returned PIN is encrypted; the header's message ID is needed to decrypt it
        if (LptUtil.isNotNull(mResponse) && !LptUtil.isNullOrEmpty(mResponse.PinNumber) && mResponse.Header != null) {
            mResponse.PinNumber = decryptFieldValue(mResponse.PinNumber, mResponse.Header.MessageID);
        }

        // Copies ShowRegNotification into the isPhoneVerified flag of the shared registration data
        // manager; this runs after any PIN decryption.
        CoreServices.instance.registrationDataManager.isPhoneVerified = mResponse.ShowRegNotification;
        setGdcResponse(mResponse);
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    public static class Request {
        public String EncryptedCVV;
        public String EncryptedPAN;
    }
}
