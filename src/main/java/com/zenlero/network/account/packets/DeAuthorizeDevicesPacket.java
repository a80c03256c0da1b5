package com.zenlero.network.account.packets;

import com.zenlero.data.gdc.DeAuthorizeDevicesRequest;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

/**
 * DeAuthorizeDevicesPacket POSTs to the GDC User/Devices/UnAuthorize
 * resource.
 */
public final class DeAuthorizeDevicesPacket extends GdcPacket
{
	private final String mUri;
	
	/**
	 * DeAuthorizeDevicesPacket POSTs to the GDC User/Devices/UnAuthorize
	 * resource with the request flag set to true.
	 * @param pManager
	 */
	public DeAuthorizeDevicesPacket(SessionManager pManager)
	{
		this(pManager, true);
	}

	/**
	 * DeAuthorizeDevicesPacket() constructs an object for making a POST to the
	 * GDC User/Devices/UnAuthorize resource.
	 * <br/><br/>
	 * @param pManager
	 *        the SessionManager instance for this packet.
	 * @param logout
	 *        the flag passed in the DeAuthorizeDevicesRequest.
	 */
	public DeAuthorizeDevicesPacket(SessionManager pManager, boolean logout)
	{
		super(pManager);

		// The logout flag is serialized into the body as it stands; the single-argument
		// constructor always passes true.
		DeAuthorizeDevicesRequest request = new DeAuthorizeDevicesRequest(logout);
		mUri = "User/Devices/UnAuthorize";
		setRequestString(mGson.toJson(request));
	}

	@Override
	public final int getHttpMethod()
	{
		// Every packet in this set that sends a JSON body returns 1 here and every GET packet
		// returns 0, so 1 selects the POST request path of GdcPacket.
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

        // The server reply is parsed as a plain GdcResponse, since this call yields no payload
        // beyond the header and errors.
        setGdcResponse(mGson.fromJson(pResponse, GdcResponse.class));
	}
}
