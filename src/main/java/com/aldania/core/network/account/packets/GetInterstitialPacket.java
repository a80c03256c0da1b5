/*
 * Requests an interstitial message for one account and parses the JSON reply into a
 * GetInterstitialResponse. The URI is set once in the constructor. setResponse calls the base
 * first, then stores the parsed object with setGdcResponse.
 */
package com.aldania.core.network.account.packets;

import android.support.v4.media.d_2;

import com.aldania.core.data.gateway.GetInterstitialResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

//Fetch message to be displayed to customers under certain conditions
public class GetInterstitialPacket extends GdcPacket
{
	public GetInterstitialPacket(SessionManager sessionManager, String accountId)
	{
		super(sessionManager);
		// The request always carries type=1 after the account id.
		m_uri = d_2.a("Account/Interstitial?accountId=", accountId, "&type=1");
	}

	@Override
	public void setResponse(String response)
	{
		super.setResponse(response);

		GetInterstitialResponse gdcResp = mGson.fromJson(response, GetInterstitialResponse.class);
		setGdcResponse(gdcResp);
	}

	@Override
	public int getHttpMethod() {
		return 0;
	}

	@Override
	public boolean isVersion3Packet() {
		return true;
	}
}
