/*
 * Builds a balance request for one account and turns the JSON reply into an
 * AccountBalanceInfoResponse. The URI is fixed in the constructor and getUri returns it unchanged.
 * setResponse lets the base class take the raw text first, then parses it with the inherited mGson
 * and stores the result with setGdcResponse.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.AccountBalanceInfoResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class GetBalanceInfoPacket extends GdcPacket 
{
    public String mUri;

    public GetBalanceInfoPacket(SessionManager sessManager, String accountId, int dateType) {
        super(sessManager);
        // The ptr parameter carries dateType, so account "A1" with dateType 2 gives
        // "Account/Balance?accountId=A1&ptr=2"; both values are appended as given, with no URL
        // encoding.
        mUri = new StringBuilder("Account/Balance?")
                .append("accountId").append('=').append(accountId).append('&')
                .append("ptr").append('=').append(dateType).toString();
    }

    @Override
    public String getUri() {
        return mUri;
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        AccountBalanceInfoResponse gdcResponse = mGson.fromJson(response, AccountBalanceInfoResponse.class);
        setGdcResponse(gdcResponse);
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }

    @Override
    public boolean isVersion3Packet()
    {
        return true;
    }
}
