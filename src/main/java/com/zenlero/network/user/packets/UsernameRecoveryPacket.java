package com.zenlero.network.user.packets;

import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.UsernameRecoveryRequest;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class UsernameRecoveryPacket extends GdcPacket {

    public UsernameRecoveryPacket(SessionManager m, UsernameRecoveryRequest request) {
        super(m);

        // SSN is optional; it is encrypted only when present so null stays null.
        if(request.SSN != null) {
            request.SSN = encryptFieldValue(request.SSN);
        }

        setRequestString(mGson.toJson(request));
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public String getUri() {
        return "User/UserIdRecovery";
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        GdcResponse gr = mGson.fromJson(response, GdcResponse.class);
        setGdcResponse(gr);
    }
}
