package com.zenlero.network.account.packets;

import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

/// <summary>
/// Class used to enroll a ZenleRo account in the external account transfer (ACH) service.
/// </summary>
public class EnrollACHPacket extends GdcPacket
{
	// //////////////////////////////////////////////////////////////////////////
	// Inner classes are used for representing the data format of the request string
	// data
	// //////////////////////////////////////////////////////////////////////////
	class Request
	{
		public String AccountID;

		public Request(String pAccountID)
		{
			AccountID = pAccountID;
		}
	}

	/// <summary>
	/// Initializes a class instance for the Account/BankTransfer/Enroll resource.
	/// </summary>
	/// <param name="pManager">The SessionManager instance for this packet.</param>
	/// <param name="pAccountID">The id of the account for which we want to enroll in ACH.</param>
	public EnrollACHPacket(SessionManager pManager, String pAccountID)
	{
		super(pManager);
		m_uri = "Account/BankTransfer/Enroll";
		// Passing Request.class fixes the serialized type; Request is a non-static inner class, so
		// it is bound to this packet instance.
		String requestString = mGson.toJson(new Request(pAccountID), Request.class);
		setRequestString(requestString);
	}

    @Override
    public int getHttpMethod()
    {
        return 1;
    }

	@Override
	public void setResponse(String pResponse)
	{
		super.setResponse(pResponse);

		// The raw string is handed on without being parsed into a typed response class.
		setGdcResponse(pResponse);
	}
}
