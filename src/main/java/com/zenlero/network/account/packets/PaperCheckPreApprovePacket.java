/*
 * Sends a paper-check pre-authorization, serialized by Gson from the caller's
 * PaperCheckPreApproveRequest. It keeps the parsed PaperCheckPreApproveResponse for getResponse,
 * which returns null until setResponse has run.
 */
package com.zenlero.network.account.packets;

import com.zenlero.data.gdc.PaperCheckPreApproveRequest;
import com.zenlero.data.gdc.PaperCheckPreApproveResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

/**
 * Pre-approves a paper check. 
 */
public class PaperCheckPreApprovePacket extends GdcPacket
{
	private PaperCheckPreApproveResponse mResponse; 
	
	public PaperCheckPreApprovePacket(SessionManager sessionManager, PaperCheckPreApproveRequest request)
	{
		super(sessionManager);
		m_uri = "Payment/WrittenCheck/PreAuthorize";

		String requestString = mGson.toJson(request);
		setRequestString(requestString);
	}

	@Override public PaperCheckPreApproveResponse getResponse() { return mResponse; }
	@Override public int getHttpMethod() { return 1; }

	@Override public void setResponse(String response)
	{
		super.setResponse(response);
		
		// Parsed after the base class has taken the raw string, then passed to setGdcResponse so
		// the base packet sees the same response object.
		mResponse = mGson.fromJson(response, PaperCheckPreApproveResponse.class);
		setGdcResponse(mResponse);
	}
	
}
