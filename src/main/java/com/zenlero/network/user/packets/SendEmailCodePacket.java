/*
 * Asks for a code to be sent to an email address. The caller's request has its Email replaced in
 * place by the encryptFieldValue result and is serialized with mGson, and the reply is parsed into
 * a plain GdcResponse.
 */
package com.zenlero.network.user.packets;

import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.SendEmailCodeRequest;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class SendEmailCodePacket extends GdcPacket {

    public SendEmailCodePacket(SessionManager m, SendEmailCodeRequest request) {
        super(m);
        request.Email = encryptFieldValue(request.Email);
        setRequestString(mGson.toJson(request));
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public String getUri() {
        return "user/EmailCodeSend";
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        GdcResponse gr = mGson.fromJson(response, GdcResponse.class);
        setGdcResponse(gr);
    }
}
