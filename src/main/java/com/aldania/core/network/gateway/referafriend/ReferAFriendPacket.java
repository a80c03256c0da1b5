/*
 * Posts a ReferAFriendRequest, serialized with the session manager's Gson, to the referral
 * prefetch endpoint. The parsed ReferAFriendContentResponse is exposed through a public field that
 * setResponse fills.
 */
package com.aldania.core.network.gateway.referafriend;

import com.aldania.core.data.gateway.ReferAFriendContentResponse;
import com.aldania.core.data.gateway.ReferAFriendRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class ReferAFriendPacket extends GatewayBasePacket
{
    /**
     * Null until a reply is processed; it is written inside the synchronized setResponse but can
     * be read without locking.
     */
    public ReferAFriendContentResponse referAFriendContentResponse;

    public ReferAFriendPacket(ReferAFriendRequest requestString)
    {
        super(SessionManager.instance);

        setRequestString(SessionManager.instance.gson.toJson(requestString));

        m_uri = "auth/v1/profile/referral/prefetch";
    }

    @Override
    public int getHttpMethod() { return 1; }

    @Override
    public synchronized void setResponse(String responseString)
    {
        super.setResponse(responseString);
        referAFriendContentResponse = createGdcGatewayResponse(responseString, ReferAFriendContentResponse.class);
        setGdcResponse(referAFriendContentResponse);
    }
}
