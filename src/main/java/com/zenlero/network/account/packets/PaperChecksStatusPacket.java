/*
 * Builds a GET request on a fixed path with no parameters. One static cache is shared by all
 * instances, and it reduces the status response to its HasEverOrderedChecks flag.
 */
package com.zenlero.network.account.packets;

import com.zenlero.data.gdc.PaperChecksStatusResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcGetPacket;
import com.zenlero.network.policy.GdcCache;

public class PaperChecksStatusPacket  extends GdcGetPacket {
	public static final GdcCache<Boolean, PaperChecksStatusResponse> cache = new GdcCache<Boolean, PaperChecksStatusResponse>() {
		@Override public final Boolean extract(PaperChecksStatusResponse response) {
			return response.HasEverOrderedChecks;
		}
	};
	
	public PaperChecksStatusPacket(SessionManager sessionManager) {
		super(sessionManager, PaperChecksStatusResponse.class);
		
		m_uri = "Payment/WrittenCheck/Status";
	}
}
