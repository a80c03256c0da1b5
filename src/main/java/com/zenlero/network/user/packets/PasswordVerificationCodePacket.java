/*
 * Sends a password verification request. Only the Password field of the caller's request is passed
 * through encryptFieldValue, in place, before the whole object is serialized with mGson; any other
 * fields go out as given, and the reply is parsed into a plain GdcResponse.
 */
package com.zenlero.network.user.packets;

import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.PasswordVerificationCodeRequest;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class PasswordVerificationCodePacket extends GdcPacket{


    public PasswordVerificationCodePacket(SessionManager m, PasswordVerificationCodeRequest request) {
        super(m);

        request.Password = this.encryptFieldValue(request.Password);

        setRequestString(this.mGson.toJson(request));
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public String getUri() {
        return "User/VerifyPassword";
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        GdcResponse gr = mGson.fromJson(response, GdcResponse.class);
        setGdcResponse(gr);
    }
}
