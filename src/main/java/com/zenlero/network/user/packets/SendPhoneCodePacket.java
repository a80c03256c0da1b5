/*
 * Asks for a code to be sent to a phone number, serializing the caller's request after changing it
 * in place; the reply is parsed into a plain GdcResponse.
 */
package com.zenlero.network.user.packets;

import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.SendPhoneCodeRequest;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class SendPhoneCodePacket extends GdcPacket {

    public SendPhoneCodePacket(SessionManager m, SendPhoneCodeRequest request,
                               boolean isSMS, boolean usePolling) {
        super(m);
        request.Phone = encryptFieldValue(request.Phone);
        // These two flags always come from the constructor arguments and replace whatever the
        // caller had already set on the request.
        request.IsSms = isSMS;
        request.UseSessionPolling = usePolling;
        setRequestString(mGson.toJson(request));
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public String getUri() {
        return "user/PhoneCodeSend";
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        GdcResponse gr = mGson.fromJson(response, GdcResponse.class);
        setGdcResponse(gr);
    }
}
