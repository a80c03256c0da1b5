/*
 * Fetches the full security question list from User/SecurityQuestion/CompleteList via GdcGetPacket
 * as a SecurityQuestionResponse, with isUserMethodPacket false.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.SecurityQuestionFields;
import com.aldania.core.data.gdc.SecurityQuestionResponse;
import com.aldania.core.extension.GDArray;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcCache;

public class GetAllSecurityQuestionsPacket extends GdcGetPacket {
    /**
     * The shared cache keeps only the SecurityQuestions array from a response, with the default
     * seven-minute period; if that array is null, shouldFetch still reports true because the
     * cached value is null.
     */
    public static final GdcCache<GDArray<SecurityQuestionFields>, SecurityQuestionResponse> cache = new GdcCache<GDArray<SecurityQuestionFields>, SecurityQuestionResponse>() {
        @Override
        public GDArray<SecurityQuestionFields> extract(SecurityQuestionResponse response) {
            return response.SecurityQuestions;
        }
    };

    public GetAllSecurityQuestionsPacket(SessionManager sessionManager) {
        super(sessionManager, SecurityQuestionResponse.class);
        this.m_uri = "User/SecurityQuestion/CompleteList";
    }

    @Override
    public boolean isUserMethodPacket() { return false; }
}
