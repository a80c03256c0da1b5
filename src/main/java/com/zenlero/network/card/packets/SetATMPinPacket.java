/*
 * Sets a card's ATM PIN. The constructor fills an ATMPinSetRequest with the account and card ids
 * as given and the PIN passed through encryptFieldValue, then serializes it as the body for
 * Card/ATMPin/Set. The reply is parsed as a GdcResponse and returned by the overridden
 * getGdcResponse.
 */
package com.zenlero.network.card.packets;

import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class SetATMPinPacket extends GdcPacket {

    private GdcResponse mResponse; //cached response

    public SetATMPinPacket(SessionManager sessionManager, String accountId, String cardId, String atmPin) {
        super(sessionManager);

        mUri = "Card/ATMPin/Set";

        ATMPinSetRequest request = new ATMPinSetRequest();
        request.AccountID = accountId;
        request.CardID = cardId;
        request.ATMPin = encryptFieldValue(atmPin);
        setRequestString(mGson.toJson(request));
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    String mUri = null;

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

    @Override
    public GdcResponse getGdcResponse() {
        return mResponse;
    }

    /**
     * Gson writes these package-private fields under their exact names, AccountID, CardID and
     * ATMPin.
     */
    static class ATMPinSetRequest {
        String AccountID;
        String CardID;
        String ATMPin;
    }
}
