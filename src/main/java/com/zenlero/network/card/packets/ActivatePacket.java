/*
 * Activates a card. The constructor encrypts the CVV, expiration and ATM PIN fields with
 * encryptFieldValue before serializing the request, so the JSON body carries the encrypted values
 * in those fields. setResponse parses the reply into a CardActivateResponse, which
 * getCardActivateResponse returns.
 */
package com.zenlero.network.card.packets;

import com.zenlero.data.gdc.CardActivateRequest;
import com.zenlero.data.gdc.CardActivateResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class ActivatePacket extends GdcPacket {

    private CardActivateResponse mResponse; //cached response

    public ActivatePacket(SessionManager sessionManager, CardActivateRequest request) {
        super(sessionManager);

        mUri = "Card/Activate";

        // Overwrites the fields on the caller's request object, so after construction that object
        // holds the encrypted values instead of the ones passed in.
        request.CVV = encryptFieldValue(request.CVV);
        request.CardExpiration = encryptFieldValue(request.CardExpiration);
        request.ATMPin = encryptFieldValue(request.ATMPin);

        setRequestString(mGson.toJson(request));
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    /**
     * The field initializer runs before the constructor body, so the Card/Activate value assigned
     * there is what getUri returns.
     */
    String mUri = null;

    @Override
    public String getUri() {
        return mUri;
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        mResponse = mGson.fromJson(response, CardActivateResponse.class);
        setGdcResponse(mResponse);
    }

    public CardActivateResponse getCardActivateResponse() {
        return mResponse;
    }
}
