/*
 * Lists written-check orders over a window of months. The constructor builds the URI from a fixed
 * prefix and the month count, and passes the response class to the parent. The static cache is one
 * object shared by every instance and pulls the Orders array out of a parsed reply.
 */
package com.aldania.core.network.account.packets;

import formatting.UriParamFormatter;

import com.aldania.core.data.gdc.PaperChecksOrderListResponse;
import com.aldania.core.data.gdc.WrittenCheckOrder;
import com.aldania.core.extension.GDArray;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcCache;

public class PaperChecksOrderListPacket extends GdcGetPacket {
    public PaperChecksOrderListPacket(
            SessionManager sessionManager, int monthsOfHistory) {
        super(sessionManager, PaperChecksOrderListResponse.class);
        m_uri = UriParamFormatter.format(REQUEST_PATH_FORMAT, monthsOfHistory);
    }

    /**
     * The month count is not concatenated to this prefix directly; both are passed to
     * UriParamFormatter.format.
     */
    private static final String REQUEST_PATH_FORMAT =
            "Payment/WrittenCheck/Order/List?MonthsOfHistory=";

    public static final GdcCache<GDArray<WrittenCheckOrder>, PaperChecksOrderListResponse> cache =
            new GdcCache<GDArray<WrittenCheckOrder>, PaperChecksOrderListResponse>() {
                @Override
                public GDArray<WrittenCheckOrder> extract(PaperChecksOrderListResponse source) {
                    return source.Orders;
                }
            };
}
