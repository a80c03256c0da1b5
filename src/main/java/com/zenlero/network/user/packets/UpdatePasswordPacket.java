/*
 * Updates a password. The caller's request has both UserID and NewPassword replaced in place by
 * encryptFieldValue results and is then serialized once with mGson; the reply is parsed into a
 * plain GdcResponse.
 */
package com.zenlero.network.user.packets;

import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.UpdatePasswordRequest;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class UpdatePasswordPacket extends GdcPacket{


    public UpdatePasswordPacket(SessionManager m, UpdatePasswordRequest request) {
        super(m);

        request.UserID = encryptFieldValue(request.UserID);

        request.NewPassword = encryptFieldValue(request.NewPassword);

        // Serialization must follow both encryptions, because the request body is fixed at this
        // point.
        setRequestString(mGson.toJson(request));
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public String getUri() {
        return "User/Password/Update";
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        GdcResponse gr = mGson.fromJson(response, GdcResponse.class);
        setGdcResponse(gr);
    }
}
