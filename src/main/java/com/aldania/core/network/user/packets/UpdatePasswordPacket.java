/*
 * Posts a password change to User/Password/Update. The constructor passes UserID and NewPassword
 * through encryptFieldValue, overwriting them in the caller's request, and then serializes it;
 * setResponse parses the reply as a plain GdcResponse.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.UpdatePasswordRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class UpdatePasswordPacket extends GdcPacket
{

    public UpdatePasswordPacket(SessionManager session, UpdatePasswordRequest p_Request)
    {
        super(session);
        // Every other field of p_Request is sent as the caller set it.
        p_Request.UserID = encryptFieldValue(p_Request.UserID);
        p_Request.NewPassword = encryptFieldValue(p_Request.NewPassword);

        setRequestString(mGson.toJson(p_Request));
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(mGson.fromJson(response,GdcResponse.class));
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }
    @Override
    public String getUri() {
        return "User/Password/Update";
    }

}
