/*
 * Retrieves the stored credit cards available for funding and decrypts their sensitive fields
 * after parsing. GdcGetPacket parses the JSON into an ExternalFundingOptionsResponse. setResponse
 * then rewrites card fields in place and stores the object again. The static cache keeps only the
 * StoredCards list.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.ExternalCardFields;
import com.aldania.core.data.gdc.ExternalFundingOptionsResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcCache;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;

public final class GetExternalFundingOptionsPacket extends GdcGetPacket
{
	public final static GdcCache<ArrayList<ExternalCardFields>, ExternalFundingOptionsResponse> cache = new GdcCache<ArrayList<ExternalCardFields>, ExternalFundingOptionsResponse>()
	{
		@Override
		public ArrayList<ExternalCardFields> extract(ExternalFundingOptionsResponse r)
		{
			return r.StoredCards;
		}
	};

	public GetExternalFundingOptionsPacket(SessionManager sessionManager)
	{
		super(sessionManager, ExternalFundingOptionsResponse.class);
		m_uri = "Account/Funding/CreditCard/List";
	}

	@Override
	public void setResponse(String response)
	{
		super.setResponse(response);

		ExternalFundingOptionsResponse gdcResponse = (ExternalFundingOptionsResponse) getGdcResponse();
		// Decryption is skipped when the reply is invalid, has no cards or lacks a Header, since
		// every decryptFieldValue call needs Header.MessageID. In those cases the parsed response
		// is stored as it came.
		if(LptUtil.isValidResponse(gdcResponse) && !LptUtil.isEmptyList(gdcResponse.StoredCards) && gdcResponse.Header != null)
		{
			for (ExternalCardFields card : gdcResponse.StoredCards)
			{
				// Four fields per card are decrypted: cardholder name, expiration month,
				// expiration year and billing phone. Every other card field stays as the server
				// sent it.
				card.CardholderName = decryptFieldValue(card.CardholderName, gdcResponse.Header.MessageID);
				card.ExpirationMonth = decryptFieldValue(card.ExpirationMonth, gdcResponse.Header.MessageID);
				card.ExpirationYear = decryptFieldValue(card.ExpirationYear, gdcResponse.Header.MessageID);
				card.BillingPhone = decryptFieldValue(card.BillingPhone, gdcResponse.Header.MessageID);
			}
		}
		setGdcResponse(gdcResponse);
	}
}
