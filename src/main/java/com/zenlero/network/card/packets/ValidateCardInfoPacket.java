/*
 * Validates card details by sending the PAN and CVV, each passed through encryptFieldValue, to
 * Card/ValidateCard. The reply is parsed into a ValidateCardInfoResponse, and its PinNumber is
 * decrypted in place. The response is then registered with the base class and exposed through the
 * narrowed getResponse.
 */
package com.zenlero.network.card.packets;

import com.zenlero.data.gdc.ValidateCardInfoResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class ValidateCardInfoPacket extends GdcPacket {

    private ValidateCardInfoResponse mResponse;

    public ValidateCardInfoPacket(SessionManager sessionManager, String pan, String cvv) {
        super(sessionManager);

        Request r = new Request();
        r.EncryptedPAN = encryptFieldValue(pan);
        r.EncryptedCVV = encryptFieldValue(cvv);
        m_uri = "Card/ValidateCard";
        setRequestString(mGson.toJson(r));
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        mResponse = mGson.fromJson(response, ValidateCardInfoResponse.class);

        // Decryption needs the response header's MessageID, so if parsing gives null or no Header,
        // PinNumber is left as received and the response is still passed on.
        if (mResponse != null && mResponse.Header != null) {
            //Decrypt the pin, based on the message id of the response
            mResponse.PinNumber = decryptFieldValue(mResponse.PinNumber, mResponse.Header.MessageID);
        }

        setGdcResponse(mResponse);
    }

    @Override
    public ValidateCardInfoResponse getResponse() {
        return mResponse;
    }

    static class Request {
        public String EncryptedPAN;
        public String EncryptedCVV;
    }
}
