package com.zenlero.network.account.packets;

import com.zenlero.data.gdc.AchInformationFields;
import com.zenlero.data.gdc.AchInformationResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcGetPacket;
import com.zenlero.network.policy.GdcCache;

/**
 * GetAchInfoByAccountPacket GETS the ACH information of a ZenleRo account.
 */
public final class GetAchInfoByAccountPacket extends GdcGetPacket
{
	/**
	 * Cached ACH information stays valid for 3600000 ms, which is one hour.
	 */
	public static final GdcCache<AchInformationFields, AchInformationResponse>	cache	= new GdcCache<AchInformationFields, AchInformationResponse>(
																																3600000L)
																						{
																							@Override
																							public final AchInformationFields extract(
																									AchInformationResponse pResult)
																							{
																								return pResult.AchInformation;
																							}
																						};
	/**
	 * GetAchInfoByAccountPacket GETS the ACH information of a ZenleRo account.
	 * The account number in the response is decrypted.
	 * 
	 * @param pManager
	 *            the SessionManager instance for this packet.
	 * @param pUserAccountId
	 *            the ZenleRo account to get the ACH information for.
	 */
	public GetAchInfoByAccountPacket(SessionManager pManager, String pUserAccountId)
	{
		super(pManager, AchInformationResponse.class);
		m_uri = "Account/AchInformation/" + pUserAccountId;
	}

	@Override
	public final void setResponse(String pResponse)
	{
		super.setResponse(pResponse);

		AchInformationResponse response = (AchInformationResponse) getGdcResponse();
		// Decryption uses the header MessageID, so it is skipped when there is no header;
		// AchInformation itself is assumed to be non-null whenever a header is present.
		if(response != null && response.Header != null)
		{
			response.AchInformation.AccountNumber = decryptFieldValue(
					response.AchInformation.AccountNumber, response.Header.MessageID);
		}

		// The response is set again so that the decrypted account number replaces what the
		// superclass stored.
		setGdcResponse(response);
	}

	@Override
	public final boolean isVersion3Packet()
	{
		return true;
	}
}
