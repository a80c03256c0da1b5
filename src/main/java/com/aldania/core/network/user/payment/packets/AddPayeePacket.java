/*
 * Adds a payee at Payment/Payee/Add by wrapping the given PayeeFields2 in an UpdatePayeeRequest
 * and serializing that. setResponse parses AddPayeeResponse, keeps it for getPayeeResponse and
 * registers it through setGdcResponse.
 */
package com.aldania.core.network.user.payment.packets;

import com.aldania.core.data.gdc.AddPayeeResponse;
import com.aldania.core.data.gdc.PayeeFields2;
import com.aldania.core.data.gdc.UpdatePayeeRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public final class AddPayeePacket extends GdcPacket
{
    public AddPayeePacket(SessionManager session, PayeeFields2 payee)
    {
        super(session);

        UpdatePayeeRequest request = new UpdatePayeeRequest(payee);

        setRequestString(mGson.toJson(request));
    }

    /**
     * Null until a reply has been set.
     */
    public AddPayeeResponse mResponse = null;
    public AddPayeeResponse getPayeeResponse()
    {
        return mResponse;
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        mResponse = mGson.fromJson(response,AddPayeeResponse.class);
        this.setGdcResponse(mResponse);
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public String getUri()
    {
        // The path is fixed, and the builder adds nothing to it.
        StringBuilder s = new StringBuilder("Payment/Payee/Add");

        return s.toString();
    }
}
