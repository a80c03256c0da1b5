package com.aldania.core.network.account.packets;

import com.aldania.core.data.GetWrittenCheckInterestResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcCache;

public class GetWrittenCheckInterestPacket extends GdcGetPacket
{
	/**
	 * Three states let callers tell an answer that has not been fetched yet apart from an explicit
	 * no, which a plain boolean cannot express.
	 */
	public enum WrittenCheckInterestState 
	{
		NOT_SET,
		HAS_INTEREST,
		NO_INTEREST
	}
	
	public GetWrittenCheckInterestResponse mResponse = null;
	
	public final static GdcCache<Boolean, GetWrittenCheckInterestResponse> cache = new GdcCache<Boolean, GetWrittenCheckInterestResponse>()
	{
		@Override
		public Boolean extract(GetWrittenCheckInterestResponse r) { return r.IsInterested; }
	};
	
	public GetWrittenCheckInterestPacket(SessionManager sessionManager, String accountId) 
	{
		super(sessionManager, GetWrittenCheckInterestResponse.class);
		
		m_uri = "Payment/WrittenCheck/Interest";
	}
}
