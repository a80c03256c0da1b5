/*
 * Builds a GET request on a fixed path for whether the user is interested in written checks; the
 * path carries no account. One static GdcCache is shared by all instances, and its extract reduces
 * the response to its IsInterested flag.
 */
package com.zenlero.network.account.packets;

import com.zenlero.data.GetWrittenCheckInterestResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcGetPacket;
import com.zenlero.network.policy.GdcCache;

public class GetWrittenCheckInterestPacket extends GdcGetPacket {

	public enum WrittenCheckInterestState {
		NOT_SET,
		HAS_INTEREST,
		NO_INTEREST,
	}


	public static final GdcCache<Boolean, GetWrittenCheckInterestResponse> cache = new GdcCache<Boolean, GetWrittenCheckInterestResponse>() {
		@Override public final Boolean extract(GetWrittenCheckInterestResponse response) {
			return response.IsInterested;
		}
	};
	
	GetWrittenCheckInterestResponse mResponse = null;  
	
	public GetWrittenCheckInterestPacket(SessionManager sessionManager, String accountID) {
		super(sessionManager, GetWrittenCheckInterestResponse.class);
		m_uri = "Payment/WrittenCheck/Interest";
	}
}
