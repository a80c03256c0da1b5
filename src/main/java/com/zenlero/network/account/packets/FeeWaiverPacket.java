package com.zenlero.network.account.packets;

import com.zenlero.data.gdc.FeeWaiverResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

/**
 * FeeWaiverPacket GETS the Account/FeeWaivers/{{AccountID}} resource.
 */
public final class FeeWaiverPacket extends GdcPacket
{
	private final String		mUri;
	private FeeWaiverResponse	mResponse;

	/**
	 * FeeWaiverPacket GETS the Account/FeeWaivers/{{AccountID}} resource.
	 * 
	 * @param pManager
	 *            the SessionManager instance for this packet.
	 * @param pAccountId
	 *            identifier of the account.
	 */
	public FeeWaiverPacket(SessionManager pManager, String pAccountId)
	{
		super(pManager);
		// The account ID is inserted unencoded, so it must already be a valid path segment.
		mUri = String.format("Account/FeeWaivers/%s", pAccountId);
	}

	@Override
	public final int getHttpMethod()
	{
		// 0 selects the GET path; this URI carries the account ID and the request has no body.
		return 0;
	}

	/**
	 * This packet is flagged as version 3, unlike the DELETE and POST packets in this set.
	 */
	@Override
	public final boolean isVersion3Packet()
	{
		return true;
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

		mResponse = mGson.fromJson(pResponse, FeeWaiverResponse.class);
		super.setGdcResponse(mResponse);
	}

	@Override
	public final FeeWaiverResponse getResponse()
	{
		return mResponse;
	}
}
