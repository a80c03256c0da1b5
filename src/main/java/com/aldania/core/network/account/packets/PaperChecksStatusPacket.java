/*
 * Asks whether the account has ever ordered written checks. It takes only the session and uses a
 * fixed path. Its static cache reduces a parsed reply to the single HasEverOrderedChecks flag.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.PaperChecksStatusResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcCache;

public class PaperChecksStatusPacket extends GdcGetPacket {

    public PaperChecksStatusPacket(SessionManager sessionManager) {
        super(sessionManager, PaperChecksStatusResponse.class);
        m_uri = REQUEST_PATH;
    }

    private static final String REQUEST_PATH =
            "Payment/WrittenCheck/Status";

    public static final GdcCache<Boolean, PaperChecksStatusResponse> cache =
            new GdcCache<Boolean, PaperChecksStatusResponse>() {
                @Override
                public Boolean extract(PaperChecksStatusResponse source) {
                    // This extractor drops every other field of the reply.
                    return source.HasEverOrderedChecks;
                }
            };
}
