/*
 * Updates a security question answer. The URI is fixed in the constructor, and the caller's
 * request has its Answer passed through encryptFieldValue in place before mGson serializes it; the
 * reply becomes a plain GdcResponse.
 */
package com.zenlero.network.user.packets;

import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.SecurityAnswerValidationRequest;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class UpdateSecurityChallengeQuestionPacket extends GdcPacket {

    String mUri = null;

    public UpdateSecurityChallengeQuestionPacket(SessionManager m, SecurityAnswerValidationRequest request) {
        super(m);
        mUri = "User/SecurityQuestion/Update";
        // Only the answer is encrypted; every other field of the request is sent as given.
        request.Answer = encryptFieldValue(request.Answer);
        setRequestString(mGson.toJson(request));
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public String getUri() {
        return mUri;
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        GdcResponse gr = mGson.fromJson(response, GdcResponse.class);
        setGdcResponse(gr);
    }
}
