/*
 * Sends a VerifyExternalAccountRequest as JSON to the external-account verification endpoint and
 * parses the reply into a VerifyExternalAccountResponse. It sets the inherited m_uri in the
 * constructor instead of overriding getUri.
 */
package com.zenlero.network.account.packets;

import com.zenlero.data.gdc.VerifyExternalAccountRequest;
import com.zenlero.data.gdc.VerifyExternalAccountResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class VerifyExternalAccountPacket extends GdcPacket {

    VerifyExternalAccountResponse mResponse;

    public VerifyExternalAccountPacket(SessionManager sessionManager, VerifyExternalAccountRequest request) {
        super(sessionManager);
        m_uri = "Account/BankTransfer/ExternalAccount/Verify";
        setRequestString(mGson.toJson(request, VerifyExternalAccountRequest.class));
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public void setResponse(String result) {
        super.setResponse(result);

        mResponse = mGson.fromJson(result, VerifyExternalAccountResponse.class);
        setGdcResponse(mResponse);
    }

    /**
     * Narrows the return type of the base getResponse so callers get the typed response, which is
     * null until setResponse runs.
     */
    @Override
    public VerifyExternalAccountResponse getResponse() {
        return mResponse;
    }
}
