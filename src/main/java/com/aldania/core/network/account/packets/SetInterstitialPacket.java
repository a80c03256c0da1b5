/*
 * Sends an interstitial setting for an account. The constructor puts the account id, plus the sssn
 * argument as SubscriptionShortName, into a request body for the fixed path. Unlike most packets
 * here, setResponse parses the reply as a GdcGatewayResponse before handing it to the parent.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gateway.SetInterstitialRequest;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class SetInterstitialPacket extends GdcPacket
{
	public SetInterstitialPacket(SessionManager sessionManager, String accountId, String sssn)
	{
		super(sessionManager);

		m_uri = "Account/Interstitial";

		SetInterstitialRequest request = new SetInterstitialRequest();
		request.AccountId = accountId;
		request.SubscriptionShortName = sssn;
		String req = mGson.toJson(request);

		setRequestString(req);
	}

	@Override
	public boolean isVersion3Packet()
	{
		return true;
	}

	@Override
	public void setResponse(String json)
	{
        super.setResponse(json);
		GdcGatewayResponse gateway_response = mGson.fromJson(json, GdcGatewayResponse.class);
		setGdcResponse(gateway_response);
	}

	@Override
	public int getHttpMethod()
	{
		return 1;
	}
}
