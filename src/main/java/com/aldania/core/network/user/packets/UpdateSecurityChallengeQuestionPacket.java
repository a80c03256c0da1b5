/*
 * Posts an updated security answer to User/SecurityQuestion/Update. Only Answer goes through
 * encryptFieldValue, and the rest of the request is left as given; setResponse parses a plain
 * GdcResponse.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SecurityAnswerValidationRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class UpdateSecurityChallengeQuestionPacket extends GdcPacket
{
    public UpdateSecurityChallengeQuestionPacket(SessionManager session,SecurityAnswerValidationRequest request)
    {
        super(session);
        mUri= "User/SecurityQuestion/Update";

        request.Answer = encryptFieldValue(request.Answer);

        setRequestString(mGson.toJson(request));

    }

    /**
     * Its null initializer runs right after super(session) and before the constructor body assigns
     * the path, so the assignment is kept even though the field is declared below the constructor.
     * The field is public and non-final, so outside code can change what getUri returns.
     */
    public String mUri = null;
    @Override
    public String getUri() {
        return mUri;
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(mGson.fromJson(response,GdcResponse.class));
    }


    @Override
    public int getHttpMethod() {
        return 1;
    }

}
