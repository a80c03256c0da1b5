/*
 * Builds a GET request for written checks filtered by a status mask and a number of months back.
 * One static cache is shared by all instances, and its extract returns the response's Checks
 * array.
 */
package com.zenlero.network.account.packets;

import com.zenlero.data.gdc.PaperChecksListResponse;
import com.zenlero.data.gdc.WrittenCheck;
import com.zenlero.extension.GDArray;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcGetPacket;
import com.zenlero.network.policy.GdcCache;

public class PaperChecksListPacket  extends GdcGetPacket {
	public static final GdcCache<GDArray<WrittenCheck>, PaperChecksListResponse> cache = new GdcCache<GDArray<WrittenCheck>, PaperChecksListResponse>() {
		@Override public final GDArray<WrittenCheck> extract(PaperChecksListResponse response) {
			return response.Checks;
		}
	};
	
	public PaperChecksListPacket(SessionManager sessionManager, int statusMask, int monthsOfHistory) {
		super(sessionManager, PaperChecksListResponse.class);
		
		// Example: statusMask 3 and monthsOfHistory 6 give
		// Payment/WrittenCheck/List?StatusMask=3&MonthsOfHistory=6. Both ints are appended as
		// decimal text.
		StringBuilder uri = new StringBuilder("Payment/WrittenCheck/List?");
		uri.append("StatusMask=").append(statusMask);
		uri.append("&MonthsOfHistory=").append(monthsOfHistory);
		
		this.m_uri = uri.toString();
	}
}
