package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

/**
 * DeleteExternalFundingCardPacket POSTs to the GDC
 * Account/Funding/CreditCard/Delete resource.
 */
public final class DeleteExternalFundingCardPacket extends GdcPacket
{
	private final String	mUri;
	/**
	 * Stays null until setResponse runs, and no getter exposes it; callers read the result through
	 * the GdcPacket response.
	 */
	private GdcResponse		mResponse	= null;
	
	/**
	 * DeleteExternalFundingCardPacket POSTs to the GDC
	 * Account/Funding/CreditCard/Delete resource.
	 * 
	 * @param pManager
	 *            the SessionManager instance for this packet.
	 * @param pCardID
	 *            the internal ID of a stored credit card to delete.
	 */
	public DeleteExternalFundingCardPacket(SessionManager pManager, String pCardID)
	{
		super(pManager);

		mUri = "Account/Funding/CreditCard/Delete";
		// The body is built from the Request inner class, so its field name CardID becomes the
		// JSON key the server reads.
		String requestString = mGson.toJson(new Request(pCardID));
		setRequestString(requestString);
	}
	
	@Override
	public final int getHttpMethod()
	{
		return 1;
	}
	
	@Override
	public final String getUri()
	{
		return mUri;
	}
	
	@Override
	public final void setResponse(String pResponse)
	{
		super.setResponse(pResponse);
		mResponse = mGson.fromJson(pResponse, GdcResponse.class);
		setGdcResponse(mResponse);
	}
	
	// //////////////////////////////////////////////////////////////////////////
	// Inner class is used for constructing the request Json
	// //////////////////////////////////////////////////////////////////////////
	static class Request
	{
		private String	CardID;
		
		/**
		 * Instantiates a new Request with default constructor for GSon.
		 */
		@SuppressWarnings("unused")
		public Request()
		{
		}
		
		/**
		 * Instantiates a new Request.
		 * 
		 * @param pCardID
		 *            the internal ID of a stored credit card.
		 */
		public Request(String pCardID)
		{
			CardID = pCardID;
		}
	}
}
