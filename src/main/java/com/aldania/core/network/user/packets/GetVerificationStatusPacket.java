/*
 * Builds a GET request for the user's email or phone verification status and parses its JSON
 * reply. The constructor takes which check to run, and getUri turns those flags into the query
 * string. When the reply arrives, setResponse stores it as a VerificationCodeCheckResponse, which
 * the getter returns.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.VerificationCodeCheckResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class GetVerificationStatusPacket extends GdcPacket {
    boolean mCheckEmail = false;
    boolean mCheckPhone = false;
    VerificationCodeCheckResponse mResponse = null;

    public GetVerificationStatusPacket(SessionManager m, boolean checkEmail, boolean checkPhone) {
        super(m);
        mCheckEmail = checkEmail;
        mCheckPhone = checkPhone;
    }

    @Override
    public int getHttpMethod() {
        // 0 is the GET method code, as the registration packet's own comment marks it.
        return 0;
    }

    @Override
    public String getUri() {
        // Email takes precedence when both flags are set; with neither set the email check is used
        // as well.
        if (mCheckEmail) {
            return "User/GetVerificationStatus?CheckEmail=true&CheckPhone=false";
        } else if (mCheckPhone) {
            // Only the phone check asks for session polling.
            return "User/GetVerificationStatus?CheckEmail=false&CheckPhone=true&UseSessionPolling=true";
        } else {
            return "User/GetVerificationStatus?CheckEmail=true&CheckPhone=false";
        }
    }

    @Override
    public boolean isVersion3Packet() {
        return true;
    }

    @Override
    public void setResponse(String response) {
        // The base class gets the raw text first; the parsed object then becomes the packet's
        // response, and the getter returns null until this has run.
        super.setResponse(response);
        mResponse = mGson.fromJson(response, VerificationCodeCheckResponse.class);
        setGdcResponse(mResponse);
    }

    public VerificationCodeCheckResponse getVerificationCodeCheckResponse() {
        return mResponse;
    }
}
