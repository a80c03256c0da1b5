package com.zenlero.network.account.packets;

import com.zenlero.data.gdc.DepositExternalFundingRequest;
import com.zenlero.data.gdc.DepositExternalFundingResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

/**
 * DepositExternalFundingPacket POSTS to the
 * Account/Funding/CreditCard/Deposit resource.
 */
public final class DepositExternalFundingPacket extends GdcPacket
{
	private final String mUri;

	DepositExternalFundingResponse mResponse = null;

	/**
	 * DepositExternalFundingPacket() constructs an object for making a POST to
	 * the Account/Funding/CreditCard/Deposit resource. Sensitive card fields
	 * and the security code are encrypted before the request is serialized.
	 * 
	 * @param pManager
	 *            the SessionManager instance for this packet.
	 * @param pDepositExternalFundingRequest
	 *            the deposit request to send.
	 */
	public DepositExternalFundingPacket(SessionManager pManager,
			DepositExternalFundingRequest pDepositExternalFundingRequest)
	{
		super(pManager);

		mUri = "Account/Funding/CreditCard/Deposit";

		// Encrypt sensitive credit card fields
		if(pDepositExternalFundingRequest.CardInfo != null)
		{
			// Everything but digits is stripped from the card number before encryption, so a
			// number such as "4111-1111 1111-1111" is sent as "4111111111111111".
			pDepositExternalFundingRequest.CardInfo.EncryptedPan = encryptFieldValue(pDepositExternalFundingRequest.CardInfo.EncryptedPan.replaceAll("[^0-9]", ""));
			pDepositExternalFundingRequest.CardInfo.FullName = encryptFieldValue(pDepositExternalFundingRequest.CardInfo.FullName);
			pDepositExternalFundingRequest.CardInfo.ExpirationMonth = encryptFieldValue(pDepositExternalFundingRequest.CardInfo.ExpirationMonth);
			pDepositExternalFundingRequest.CardInfo.ExpirationYear = encryptFieldValue(pDepositExternalFundingRequest.CardInfo.ExpirationYear);
			pDepositExternalFundingRequest.CardInfo.SecurityCode = encryptFieldValue(pDepositExternalFundingRequest.CardInfo.SecurityCode);
			pDepositExternalFundingRequest.CardInfo.ConfirmationEmailAddress = encryptFieldValue(pDepositExternalFundingRequest.CardInfo.ConfirmationEmailAddress);
		}

		// The top-level security code is encrypted on its own, and only when present; a null value
		// is serialized as it stands.
		if(pDepositExternalFundingRequest.SecurityCode != null)
		{
			pDepositExternalFundingRequest.SecurityCode = encryptFieldValue(pDepositExternalFundingRequest.SecurityCode);
		}

		// Serialization has to come after encryption so that only ciphertext reaches the request
		// string.
		String requestString = mGson.toJson(pDepositExternalFundingRequest);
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
		mResponse = mGson.fromJson(pResponse, DepositExternalFundingResponse.class);
		setGdcResponse(mResponse);
	}

	public final DepositExternalFundingResponse getDepositExternalFundingResponse()
	{
		return mResponse;
	}
	
	
}
