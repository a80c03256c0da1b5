/*
 * Sets a card's ATM PIN. The constructor builds its own ATMPinSetRequest from the ids and PIN and
 * encrypts only the PIN before serializing. The reply is parsed as a plain GdcResponse and
 * returned by getGdcResponse.
 */
package com.aldania.core.network.card.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class SetATMPinPacket extends GdcPacket {
    public String mUri = null;

    public SetATMPinPacket(SessionManager sessionManager, String accountId, String cardId, String atmPin) {
        super(sessionManager);

        mUri = "Card/ATMPin/Set";

        ATMPinSetRequest request = new ATMPinSetRequest();
        request.AccountID = accountId;
        request.CardID = cardId;
        // Only the PIN goes through encryptFieldValue; the account and card ids are sent as given.
        request.ATMPin = encryptFieldValue(atmPin);

        String json = mGson.toJson(request);
        setRequestString(json);
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    private GdcResponse mResponse;

    @Override
    public GdcResponse getGdcResponse() {
        return mResponse;
    }

    @Override
    public String getUri() {
        return mUri;
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);

        mResponse = mGson.fromJson(response, GdcResponse.class);
        setGdcResponse(mResponse);
    }

    /**
     * The private constructor means only the enclosing packet can create one, and Gson writes its
     * three public fields as JSON keys.
     */
    public static class ATMPinSetRequest {
        public String ATMPin;
        public String AccountID;
        public String CardID;

        private ATMPinSetRequest() {}
    }
}
