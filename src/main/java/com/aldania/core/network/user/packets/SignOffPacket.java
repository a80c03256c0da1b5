/*
 * Signs off at User/SignOff with no request body and, unlike the other packets here, accepts an
 * empty reply.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.util.LptUtil;

public class SignOffPacket extends GdcPacket
{
    public SignOffPacket(SessionManager session)
    {
        super(session);
    }

    @Override
    public boolean allowEmptyResponse(){
        return true;
    }

    @Override
    public void setResponse(String response)
    {
        // An empty reply is replaced by the JSON of a default GdcResponse, so the parent's
        // setResponse always receives parseable text; this class never calls setGdcResponse
        // itself.
        if(LptUtil.isEmpty(response))
        {
            GdcResponse gdcResponse = new GdcResponse();
            response = mGson.toJson(gdcResponse);
        }

        super.setResponse(response);
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }
    @Override
    public String getUri() {
        return "User/SignOff";
    }
}
