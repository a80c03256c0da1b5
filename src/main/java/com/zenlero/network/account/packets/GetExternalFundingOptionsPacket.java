/*
 * Fetches the user's stored cards, and GdcGetPacket parses the reply into
 * ExternalFundingOptionsResponse. setResponse then decrypts four fields of each card in place and
 * sets the response again. The static cache's extract takes the StoredCards list from a response.
 */
package com.zenlero.network.account.packets;

import com.zenlero.data.gdc.ExternalCardFields;
import com.zenlero.data.gdc.ExternalFundingOptionsResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcGetPacket;
import com.zenlero.network.policy.GdcCache;

import java.util.ArrayList;

/**
 * GetExternalFundingOptionsPacket GETS a list of the user's stored credit or
 * debit cards.
 */
public final class GetExternalFundingOptionsPacket extends GdcGetPacket
{
	public static final GdcCache<ArrayList<ExternalCardFields>, ExternalFundingOptionsResponse>	cache	= new GdcCache<ArrayList<ExternalCardFields>, ExternalFundingOptionsResponse>()
																												 {
																												 	@Override
																												 	public final ArrayList<ExternalCardFields> extract(
																												 			ExternalFundingOptionsResponse pResult)
																												 	{
																												 		// This returns the response's own list object, not a
																												 		// copy.
																												 		return pResult.StoredCards;
																												 	}
																												 };

	/**
	 * GetExternalFundingOptionsPacket GETS a list of the user's stored credit or
	 * debit cards.
	 * 
	 * @param pManager
	 *            the SessionManager instance for this packet.
	 */
	public GetExternalFundingOptionsPacket(SessionManager pManager)
	{
		super(pManager, ExternalFundingOptionsResponse.class);
		m_uri = "Account/Funding/CreditCard/List";
	}

	@Override
	public final void setResponse(String pResponse)
	{
		super.setResponse(pResponse);

		ExternalFundingOptionsResponse response = (ExternalFundingOptionsResponse) getGdcResponse();
		// decryptFieldValue is given the header's MessageID, so without a header the card fields
		// are left as received. A null StoredCards list would throw in the loop.
		if(response != null && response.Header != null)
		{
			for(ExternalCardFields c : response.StoredCards)
			{
				c.CardholderName = decryptFieldValue(c.CardholderName, response.Header.MessageID);
				c.ExpirationMonth = decryptFieldValue(c.ExpirationMonth, response.Header.MessageID);
				c.ExpirationYear = decryptFieldValue(c.ExpirationYear, response.Header.MessageID);
				c.BillingPhone = decryptFieldValue(c.BillingPhone, response.Header.MessageID);
			}
		}

		// This runs even when the response is null or was not decrypted.
		setGdcResponse(response);

	}
}
