/*
 * Builds the reset-password request. The constructor runs the caller's UserID through
 * encryptFieldValue, and does the same for PhoneNumber and Last4 only when they are present. It
 * then serializes the request once with mGson as the body. setResponse later parses the reply into
 * a plain GdcResponse for the base class.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.ResetPasswordRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class ResetPasswordPacket extends GdcPacket {

    public ResetPasswordPacket(SessionManager manager, ResetPasswordRequest request) {
        super(manager);
        // The caller's request is changed in place, so after construction it holds the values
        // returned by encryptFieldValue, not the originals.
        request.UserID = encryptFieldValue(request.UserID);

        if(request.PhoneNumber != null) {
            request.PhoneNumber = encryptFieldValue(request.PhoneNumber);
        }

        if(request.Last4 != null) {
            request.Last4 = encryptFieldValue(request.Last4);
        }

        setRequestString(mGson.toJson(request));
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public String getUri() {
        return "User/Password/Reset";
    }

    @Override
    public boolean isUserMethodPacket() {
        return false;
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        GdcResponse gr = mGson.fromJson(response, GdcResponse.class);
        setGdcResponse(gr);
    }
}
