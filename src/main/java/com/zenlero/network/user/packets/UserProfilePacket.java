/*
 * Fetches a user profile through GdcGetPacket, which parses the reply as UserProfileResponse; the
 * user id is appended to the URI path as given.
 */
package com.zenlero.network.user.packets;

import com.zenlero.data.gdc.UserProfileResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcGetPacket;

public class UserProfilePacket extends GdcGetPacket {
    private final String mUri;

    public UserProfilePacket(SessionManager m, String userId) {
        super(m, UserProfileResponse.class);
        mUri = "User/Profile/" + userId;
    }

    @Override
    public String getTimedPacketName() {
        // Leaves out the user id, so every profile request shares one timed name.
        return "User/Profile";
    }

    @Override
    public String getUri() {
        return mUri;
    }

    @Override
    public boolean isVersion3Packet() {
        return true;
    }
}
