/*
 * Opens a new session. Construction clears the SessionManager's customer id and session, and the
 * request carries a fixed build version. A successful reply stores the returned token and cipher
 * back into the manager.
 */
package com.zenlero.network.user.packets;

import com.zenlero.data.gdc.SessionRequest;
import com.zenlero.data.gdc.SessionResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;
import com.zenlero.util.LptUtil;
import com.google.gson.Gson;

public class SessionPacket extends GdcPacket {

    SessionResponse mSessionResponse = null;
    Gson gson = new Gson();

    public SessionPacket(SessionManager m) {
        super(m);

        // Cleared at construction, not when the packet is sent, so the manager has no session from
        // here until a successful reply arrives, and stays cleared if the reply is not a success.
        mSessionManager.customerId = null;
        mSessionManager.setSession(null, null);

        SessionRequest request = new SessionRequest();
        request.BuildVersion = "0.0.0";

        setRequestString(mGson.toJson(request, SessionRequest.class));
    }

    @Override
    public String getTimedPacketName() {
        return "User/Session";
    }

    public SessionResponse getPackage() {
        return mSessionResponse;
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public boolean isVersion3Packet() {
        return true;
    }

    @Override
    public String getUri() {
        return "User/Session";
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        mSessionResponse = gson.fromJson(response, SessionResponse.class);
        // On success SessionObject is read directly, so a successful reply must contain it; the
        // cipher is registered under the name "AES256", and setGdcResponse runs in either case.
        if (LptUtil.isSuccess(mSessionResponse)) {
            mSessionManager.customerId = mSessionResponse.SessionObject.SessionToken;
            mSessionManager.setSession(mSessionResponse.SessionObject.SessionCipher, "AES256");
        }
        setGdcResponse(mSessionResponse);
    }

    SessionResponse getSessionResponse() {
        return mSessionResponse;
    }
}
