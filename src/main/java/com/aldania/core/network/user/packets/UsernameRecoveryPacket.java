/*
 * Builds a username-recovery request. The constructor encrypts the optional SSN and serializes the
 * request to JSON as the body. Later, setResponse parses the reply into a GdcResponse and hands it
 * to the base class.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.UsernameRecoveryRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class UsernameRecoveryPacket extends GdcPacket {

    public UsernameRecoveryPacket(SessionManager m, UsernameRecoveryRequest request) {
        super(m);

        // SSN is optional; it is encrypted only when present so null stays null.
        if(request.SSN != null) {
            request.SSN = encryptFieldValue(request.SSN);
        }

        // Serializing after encryption puts the encrypted SSN into the body. The caller's request
        // object is changed as well.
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
