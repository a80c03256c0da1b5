/*
 * Requests payment/GetAllPendingP2PSummary with method code 0 and no request string; Gson parses
 * the JSON reply into a GetAllPendingP2PSummaryResponse, which is stored for
 * getAllPendingP2PSummaryResponse and also handed to the base packet through setGdcResponse.
 */
package com.aldania.core.network.registration.packets;

import com.aldania.core.data.gdc.GetAllPendingP2PSummaryResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class GetAllPendingP2PSummaryPacket extends GdcPacket
{
    private GetAllPendingP2PSummaryResponse mResponse;

    public GetAllPendingP2PSummaryPacket(SessionManager sessionManager)
    {
        super(sessionManager);
    }

    /**
     * Null until setResponse stores a parse.
     */
    public GetAllPendingP2PSummaryResponse getAllPendingP2PSummaryResponse()
    {
        return mResponse;
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        mResponse = mGson.fromJson(response, GetAllPendingP2PSummaryResponse.class);
        setGdcResponse(mResponse);
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }

    @Override
    public String getUri() {
        return "payment/GetAllPendingP2PSummary";
    }
}
