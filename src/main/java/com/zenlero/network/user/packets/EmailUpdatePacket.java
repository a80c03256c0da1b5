/*
 * Sends an email-update request. The caller's request has its UserID passed through
 * encryptFieldValue in place and is serialized with mGson as the body, and the reply is parsed
 * into a plain GdcResponse for the base class.
 */
package com.zenlero.network.user.packets;

import com.zenlero.data.gdc.EmailUpdateRequest;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class EmailUpdatePacket extends GdcPacket {

    public static final int UPDATE_LOGIN_ID = 1;
    public static final int UPDATE_USER_PROFILE = 2;
    /**
     * The two flags are distinct bits, so their sum 3 equals 1 | 2 and either flag can be tested
     * separately.
     */
    public static final int UPDATE_BOTH = 1 + 2;

    public EmailUpdatePacket(SessionManager manager, EmailUpdateRequest request) {
        super(manager);
        request.UserID = encryptFieldValue(request.UserID);
        setRequestString(mGson.toJson(request));
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public String getUri() {
        return "user/Email/Update";
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        GdcResponse gr = mGson.fromJson(response, GdcResponse.class);
        setGdcResponse(gr);
    }
}
