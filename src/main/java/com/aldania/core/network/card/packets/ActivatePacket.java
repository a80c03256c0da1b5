/*
 * Activates a card. The constructor encrypts the sensitive fields on the caller's request and then
 * serializes it. setResponse parses the reply into a CardActivateResponse, which
 * getCardActivateResponse returns; it is null before then.
 */
package com.aldania.core.network.card.packets;

import com.aldania.core.data.gdc.CardActivateRequest;
import com.aldania.core.data.gdc.CardActivateResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class ActivatePacket extends GdcPacket {
    public String mUri = null;

    public ActivatePacket(SessionManager sessionManager, CardActivateRequest cardActivateRequest) {
        super(sessionManager);

        mUri = "Card/Activate";

        // These fields are overwritten in place, so the caller's object holds encrypted values
        // afterwards. Reusing it for a second packet would encrypt them again. Encryption must
        // come before toJson, or the plain values would go into the body.
        cardActivateRequest.CVV = encryptFieldValue(cardActivateRequest.CVV);
        cardActivateRequest.CardExpiration = encryptFieldValue(cardActivateRequest.CardExpiration);
        cardActivateRequest.ATMPin = encryptFieldValue(cardActivateRequest.ATMPin);

        String json = mGson.toJson(cardActivateRequest);
        setRequestString(json);
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    private CardActivateResponse mResponse;

    public CardActivateResponse getCardActivateResponse() {
        return mResponse;
    }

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
}
