/*
 * Fetches one user's profile through GdcGetPacket, which is given UserProfileResponse as the type
 * to parse; the id is appended raw, so an id of 42 yields User/Profile/42.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.UserProfileResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;

public class UserProfilePacket extends GdcGetPacket
{
    private final String mUri;

    public UserProfilePacket(SessionManager session, String id) {
        super(session, UserProfileResponse.class);
        mUri = "User/Profile/" + id;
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
