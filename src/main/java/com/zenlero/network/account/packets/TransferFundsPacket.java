/*
 * Sends a funds transfer to the Account/Transfer endpoint. The constructor serializes the caller's
 * TransferFundsRequest to JSON as the request body. When the response text arrives, setResponse
 * parses it into a TransferFundsResponse, stores it and hands it to the base class.
 * getTransferFundsResponse returns null until setResponse has run.
 */
package com.zenlero.network.account.packets;

import com.zenlero.data.gdc.TransferFundsRequest;
import com.zenlero.data.gdc.TransferFundsResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public final class TransferFundsPacket extends GdcPacket {

    TransferFundsResponse mResponse = null;

    public TransferFundsPacket(SessionManager sessionManager, TransferFundsRequest request) {
        super(sessionManager);

        setRequestString(mGson.toJson(request));
    }

    @Override
    public final int getHttpMethod() {
        return 1;
    }

    private final String mUri = "/Account/Transfer";

    @Override
    public final String getUri() {
        return mUri;
    }

    @Override
    public final void setResponse(String response) {
        super.setResponse(response);

        mResponse = mGson.fromJson(response, TransferFundsResponse.class);
        setGdcResponse(mResponse);
    }

    public final TransferFundsResponse getTransferFundsResponse() {
        return mResponse;
    }
}
