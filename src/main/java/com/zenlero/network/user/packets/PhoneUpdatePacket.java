/*
 * Sends a phone-number update built from a fresh PhoneUpdateRequest, whose only set field is the
 * phone number after encryptFieldValue. The reply is parsed into a plain GdcResponse and handed to
 * setGdcResponse.
 */
package com.zenlero.network.user.packets;

import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.PhoneUpdateRequest;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class PhoneUpdatePacket extends GdcPacket {

    public PhoneUpdatePacket(SessionManager manager, String phoneNumber) {
        super(manager);
        // A new request object is built here, so no caller-owned object is modified.
        PhoneUpdateRequest rq = new PhoneUpdateRequest();
        rq.Phone = encryptFieldValue(phoneNumber);
        setRequestString(mGson.toJson(rq));
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public String getUri() {
        return "user/Phone/Update";
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        GdcResponse gr = mGson.fromJson(response, GdcResponse.class);
        setGdcResponse(gr);
    }
}
