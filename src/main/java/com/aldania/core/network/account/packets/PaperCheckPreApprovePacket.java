/*
 * Sends a pre-authorization request for a written check. The constructor serializes the caller's
 * request into the body. setResponse parses the reply into mResponse, which getResponse returns
 * and which stays null until a reply arrives.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.PaperCheckPreApproveRequest;
import com.aldania.core.data.gdc.PaperCheckPreApproveResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class PaperCheckPreApprovePacket extends GdcPacket
{
    private PaperCheckPreApproveResponse mResponse;
    public PaperCheckPreApprovePacket(
            SessionManager sessionManager,
            PaperCheckPreApproveRequest r)
    {
        super(sessionManager);
        m_uri = "Payment/WrittenCheck/PreAuthorize";
        // Serialized once here, so changes to r after construction are not sent.
        String request = mGson.toJson(r);
        setRequestString(request);
    }

    public PaperCheckPreApproveResponse getResponse()
    {
        return mResponse;
    }

    @Override
    public void setResponse(String json)
    {
        super.setResponse(json);

        mResponse = mGson.fromJson(json, PaperCheckPreApproveResponse.class);
        setGdcResponse(mResponse);
    }

    @Override
    public int getHttpMethod()
    {
        return 1;
    }

}
