/*
 * Checks email and phone verification codes. The constructor encrypts all four contact and code
 * fields of the caller's request in place and serializes it with mGson. setResponse keeps the
 * parsed VerificationCodeCheckResponse for getVerificationCodeCheckResponse.
 */
package com.zenlero.network.user.packets;

import com.zenlero.data.gdc.VerificationCodeCheckRequest;
import com.zenlero.data.gdc.VerificationCodeCheckResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class VerificationCodeCheckPacket extends GdcPacket {

    VerificationCodeCheckResponse mResponse = null;

    public VerificationCodeCheckPacket(SessionManager m, VerificationCodeCheckRequest request) {
        super(m);

        // Each of the four fields is passed to encryptFieldValue with no null check, unlike the
        // optional fields of the reset-password packet.
        request.Email = encryptFieldValue(request.Email);

        request.EmailCode = encryptFieldValue(request.EmailCode);

        request.Phone = encryptFieldValue(request.Phone);

        request.PhoneCode = encryptFieldValue(request.PhoneCode);

        setRequestString(mGson.toJson(request));
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public String getUri() {
        return "User/VerificationCodeCheck";
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        mResponse = mGson.fromJson(response, VerificationCodeCheckResponse.class);
        super.setGdcResponse(mResponse);
    }

    public VerificationCodeCheckResponse getVerificationCodeCheckResponse(){
        return mResponse;
    }
}
