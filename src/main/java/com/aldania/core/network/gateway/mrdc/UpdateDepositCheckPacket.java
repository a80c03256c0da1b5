/*
 * Sends a PUT to the mrdc check endpoint with the given update request serialized to JSON in the
 * constructor. Any reply is parsed only into the generic GdcGatewayResponse and handed to the base
 * class.
 */
package com.aldania.core.network.gateway.mrdc;

import com.aldania.core.data.gateway.UpdateMRDCRequest;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class UpdateDepositCheckPacket extends GatewayBasePacket
{
    public UpdateDepositCheckPacket(UpdateMRDCRequest request)
    {
        super(SessionManager.instance);
        // The body is fixed at construction, so later changes to the request object are not sent.
        setRequestString(mGson.toJson(request));
        m_uri = "moneymovement/v1/mrdc/check";
    }

    @Override
    public synchronized int getHttpMethod()
    {
        // PUT
        return 2;
    }

    @Override
    public synchronized void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(createGdcGatewayResponse(response, GdcGatewayResponse.class));
    }

    @Override
    public boolean allowEmptyResponse() {
        return true;
    }
}
