/*
 * Lists the account's written checks, filtered by a status mask and a window of months. The
 * response class goes to the parent constructor. The static cache's extract pulls the Checks array
 * out of a parsed reply.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.PaperChecksListResponse;
import com.aldania.core.data.gdc.WrittenCheck;
import com.aldania.core.extension.GDArray;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcCache;

public class PaperChecksListPacket extends GdcGetPacket {

    public PaperChecksListPacket(SessionManager sessionManager, int statusMask, int monthsOfHistory) {
        super(sessionManager, PaperChecksListResponse.class);
        // Status mask 3 with 6 months gives
        // "Payment/WrittenCheck/List?StatusMask=3&MonthsOfHistory=6".
        m_uri = REQUEST_PATH_FORMAT + statusMask + "&MonthsOfHistory=" + monthsOfHistory;
    }

    private static final String REQUEST_PATH_FORMAT =
            "Payment/WrittenCheck/List?StatusMask=";

    public static final GdcCache<GDArray<WrittenCheck>, PaperChecksListResponse> cache =
            new GdcCache<GDArray<WrittenCheck>, PaperChecksListResponse>() {
        @Override
        public GDArray<WrittenCheck> extract(PaperChecksListResponse source) {
            return source.Checks;
        }
    };
}
