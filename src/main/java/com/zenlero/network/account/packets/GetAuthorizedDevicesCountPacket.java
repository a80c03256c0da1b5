package com.zenlero.network.account.packets;

import com.zenlero.data.gdc.GetAuthorizedDevicesCountResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

/**
 * GetAuthorizedDevicesCountPacket GETS the User/Devices/Authorized resource.
 */
public final class GetAuthorizedDevicesCountPacket extends GdcPacket
{
	/**
	 * Stays null until setResponse runs; getResponse returns this same reference.
	 */
	private GetAuthorizedDevicesCountResponse mResponse = null;
	/**
	 * GetAuthorizedDevicesCountPacket GETS the GDC User/Devices/Authorized resource.
	 * 
	 * @param pManager
	 *            the SessionManager instance for this packet.
	 */
	public GetAuthorizedDevicesCountPacket(SessionManager pManager)
	{
		super(pManager);

		m_uri = "User/Devices/Authorized";
	}

	@Override
	public final int getHttpMethod()
	{
		// 0 selects the GET path, and no request body is set.
		return 0;
	}

	/**
	 * setResponse parses the response as a GetAuthorizedDevicesCountResponse object.
	 * 
	 * @param pResponse
	 */
	@Override
	public final void setResponse(String pResponse)
	{
		super.setResponse(pResponse);

		mResponse = mGson.fromJson(pResponse, GetAuthorizedDevicesCountResponse.class);
		setGdcResponse(mResponse);
	}

	/**
	 * getResponse()
	 * 
	 * @return returns the GetAuthorizedDevicesCountResponse of this packet. Returns null
	 *         until a response has been set.
	 */
	@Override
	public final GetAuthorizedDevicesCountResponse getResponse()
	{
		return mResponse;
	}
}
