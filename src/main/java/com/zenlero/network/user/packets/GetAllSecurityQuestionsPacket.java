/*
 * Fetches the full list of security questions from a fixed URI with no parameters, letting
 * GdcGetPacket parse the reply as SecurityQuestionResponse.
 */
package com.zenlero.network.user.packets;

import com.zenlero.data.gdc.SecurityQuestionFields;
import com.zenlero.data.gdc.SecurityQuestionResponse;
import com.zenlero.extension.GDArray;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcGetPacket;
import com.zenlero.network.policy.GdcCache;

public class GetAllSecurityQuestionsPacket extends GdcGetPacket {
    /**
     * Static, so one GetAllSecurityQuestionsCache instance is shared by every packet of this
     * class.
     */
    public static final GdcCache<GDArray<SecurityQuestionFields>, SecurityQuestionResponse> cache = new GetAllSecurityQuestionsCache();

    public GetAllSecurityQuestionsPacket(SessionManager m) {
        super(m, SecurityQuestionResponse.class);
        m_uri = "User/SecurityQuestion/CompleteList";
    }

    @Override
    public boolean isUserMethodPacket() {
        return false;
    }
}
