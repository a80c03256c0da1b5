/*
 * Builds a GET request for check orders from the last given number of months. One static cache is
 * shared by all instances, and its extract returns the response's Orders array.
 */
package com.zenlero.network.account.packets;

import com.zenlero.data.gdc.PaperChecksOrderListResponse;
import com.zenlero.data.gdc.WrittenCheckOrder;
import com.zenlero.extension.GDArray;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcGetPacket;
import com.zenlero.network.policy.GdcCache;

public class PaperChecksOrderListPacket extends GdcGetPacket {
	public static final GdcCache<GDArray<WrittenCheckOrder>, PaperChecksOrderListResponse> cache = new GdcCache<GDArray<WrittenCheckOrder>, PaperChecksOrderListResponse>() {
		@Override public final GDArray<WrittenCheckOrder> extract(PaperChecksOrderListResponse response) {
			return response.Orders;
		}
	};

	public PaperChecksOrderListPacket(SessionManager sessionManager, int monthsOfHistory) {
		super(sessionManager, PaperChecksOrderListResponse.class);


		// Example: monthsOfHistory 12 gives Payment/WrittenCheck/Order/List?MonthsOfHistory=12;
		// the path names no account.
		m_uri = "Payment/WrittenCheck/Order/List?MonthsOfHistory=" + monthsOfHistory;
	}
}
