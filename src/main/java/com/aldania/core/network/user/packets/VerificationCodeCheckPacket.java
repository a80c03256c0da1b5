/*
 * Checks email and phone verification codes at User/VerificationCodeCheck. The constructor formats
 * the email, runs all four fields through encryptFieldValue in the caller's request and serializes
 * it; setResponse parses VerificationCodeCheckResponse, stores it in mResponse for the getter and
 * passes it to setGdcResponse.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.VerificationCodeCheckRequest;
import com.aldania.core.data.gdc.VerificationCodeCheckResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.util.LptUtil;

public class VerificationCodeCheckPacket extends GdcPacket
{
    public VerificationCodeCheckPacket(SessionManager session, VerificationCodeCheckRequest request)
    {
        super(session);
        // All four fields are transformed whether or not the caller filled them, so an email-only
        // check still sends Phone and PhoneCode through encryptFieldValue.
        request.Email = encryptFieldValue(LptUtil.formatEmail(request.Email));
        request.EmailCode = encryptFieldValue(request.EmailCode);

        request.Phone = encryptFieldValue(request.Phone);
        request.PhoneCode = encryptFieldValue(request.PhoneCode);

        setRequestString(mGson.toJson(request));
    }

    public VerificationCodeCheckResponse mResponse = null;
    public VerificationCodeCheckResponse getVerificationCodeCheckResponse() {
        return mResponse;
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        mResponse =  mGson.fromJson(response,VerificationCodeCheckResponse.class);
        this.setGdcResponse(mResponse);
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }
    @Override
    public String getUri() {
        return "User/VerificationCodeCheck";
    }
}
