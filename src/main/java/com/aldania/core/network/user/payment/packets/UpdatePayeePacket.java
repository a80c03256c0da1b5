/*
 * Sends edited payee fields for one recipient. The constructor wraps the PayeeFields2 in an
 * UpdatePayeeRequest for the JSON body and puts recipientId in the path; setResponse then stores
 * the parsed UpdatePayeeResponse.
 */
package com.aldania.core.network.user.payment.packets;

import com.aldania.core.data.gdc.PayeeFields2;
import com.aldania.core.data.gdc.UpdatePayeeRequest;
import com.aldania.core.data.gdc.UpdatePayeeResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public final class UpdatePayeePacket extends GdcPacket
{
    private final String mUri;
    private UpdatePayeeResponse mResponse = null;

    public UpdatePayeePacket(SessionManager sm, String recipientId, PayeeFields2 fields) {
        super(sm);

        // recipientId is appended unencoded, and a null ID yields the path
        // Payment/Payee/Update/null.
        mUri = "Payment/Payee/Update/" + recipientId;

        UpdatePayeeRequest request = new UpdatePayeeRequest(fields);

        String json = mGson.toJson(request);
        setRequestString(json);
    }

    @Override
    public String getUri() {
        return mUri;
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);

        mResponse = mGson.fromJson(response, UpdatePayeeResponse.class);
        setGdcResponse(mResponse);
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    /**
     * Returns null until setResponse has run.
     */
    public UpdatePayeeResponse getPayeeResponse() {
        return mResponse;
    }
}
