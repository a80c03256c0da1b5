/*
 * Deletes a linked external bank account. The constructor copies both ids into a Request and
 * serializes it as the body for the fixed delete path. setResponse parses the reply as a generic
 * GdcResponse for the parent.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public final class RemoveExternalAccountPacket extends GdcPacket{

    @SuppressWarnings("unused") //The fields in this class are accessed via GSON; they are not truly unused.
    public static class Request
    {
        public String AccountID;
        public String ExternalAccountID;
    }

    public RemoveExternalAccountPacket(SessionManager sessionManager, String accountId, String externalAccountId)
    {
        super(sessionManager);
        m_uri = "Account/BankTransfer/ExternalAccount/Delete";
        Request r = new Request();
        r.AccountID=accountId;
        r.ExternalAccountID=externalAccountId;
        // Serialization happens here and r is not kept, so nothing done later changes what is
        // sent.
        String request = mGson.toJson(r);
        setRequestString(request);
    }

    @Override
    public void setResponse(String json) {
        super.setResponse(json);
        GdcResponse response = mGson.fromJson(json, GdcResponse.class);
        setGdcResponse(response);
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }
}
