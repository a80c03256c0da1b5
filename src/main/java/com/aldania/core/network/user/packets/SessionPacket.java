/*
 * Starts a new session at User/Session. The constructor clears the session manager's accessToken,
 * refreshToken and sessionId before building the request, and setResponse fills them again from
 * the reply. Because the clearing happens at construction, just creating the packet drops the
 * current tokens, even if it is never sent.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.SessionObjectFields;
import com.aldania.core.data.gdc.SessionRequest;
import com.aldania.core.data.gdc.SessionResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.util.LptUtil;

public class SessionPacket extends GdcPacket
{
    public SessionPacket(SessionManager session)
    {
        super(session);
        mSessionManager.accessToken = null;
        mSessionManager.refreshToken = null;
        mSessionManager.sessionId = null;

        SessionRequest request = new SessionRequest();
        request.BuildVersion = "0.0.0";

        setRequestString(mGson.toJson(request,SessionRequest.class));
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        SessionResponse sessionResponse =  mGson.fromJson(response,SessionResponse.class);

        // Tokens are stored only when the response counts as successful and carries a
        // SessionObject; otherwise all three fields stay null from the constructor. sessionId
        // receives the fixed literal "AES256", not a value from the reply.
        if(LptUtil.isSuccessful(sessionResponse))
        {
            SessionObjectFields fields = sessionResponse.SessionObject;
            if(fields != null)
            {
                mSessionManager.accessToken = fields.SessionToken;
                mSessionManager.refreshToken = fields.SessionCipher;
                mSessionManager.sessionId = "AES256";
            }
        }
        this.setGdcResponse(sessionResponse);

    }

    @Override
    public int getHttpMethod() {
        return 1;
    }
    @Override
    public String getUri() {
        return "User/Session";
    }

    @Override
    public boolean isVersion3Packet()
    {
        return true;
    }
}
