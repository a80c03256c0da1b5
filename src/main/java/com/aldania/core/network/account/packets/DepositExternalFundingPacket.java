/*
 * Deposits funds from a funding card. The constructor sanitizes and encrypts the card fields of
 * the caller's request in place and encrypts the top-level security code when present. It then
 * serializes the request once as the JSON body, and setResponse parses a
 * DepositExternalFundingResponse for the getter.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.DepositExternalFundingRequest;
import com.aldania.core.data.gdc.DepositExternalFundingResponse;
import com.aldania.core.data.gdc.ExternalCardInfoFields;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.util.LptUtil;

/**
 * A POST packet is used to deposit funds into the current account using a funding card.
 */
public final class DepositExternalFundingPacket extends GdcPacket
{
    private final String mUri;

    public DepositExternalFundingResponse getDepositExternalFundingResponse()
    {
        return mResponse;
    }

    public DepositExternalFundingResponse mResponse = null;

    @Override
    public String getUri()
    {
        return mUri;
    }

    public DepositExternalFundingPacket(SessionManager manager, DepositExternalFundingRequest request)
    {
        super(manager);
        mUri = "Account/Funding/CreditCard/Deposit";
        ExternalCardInfoFields cardInfo = request.CardInfo;
        // Without CardInfo the card fields are skipped entirely. The card number and the
        // confirmation email are sanitized before encryption, while the name, expiry and card
        // security code are encrypted as given.
        if (cardInfo != null)
        {
            cardInfo.EncryptedPan = encryptFieldValue(LptUtil.sanitizeNumber(cardInfo.EncryptedPan));
            request.CardInfo.FullName = encryptFieldValue(request.CardInfo.FullName);
            request.CardInfo.ExpirationMonth = encryptFieldValue(request.CardInfo.ExpirationMonth);
            request.CardInfo.ExpirationYear = encryptFieldValue(request.CardInfo.ExpirationYear);
            request.CardInfo.SecurityCode = encryptFieldValue(request.CardInfo.SecurityCode);
			request.CardInfo.ConfirmationEmailAddress = encryptFieldValue(LptUtil.sanitizeEmail(request.CardInfo.ConfirmationEmailAddress));
        }
		
		// Unlike the card fields, the request-level SecurityCode is encrypted only when it is
		// non-null.
		if (request.SecurityCode != null)
		{
            request.SecurityCode = encryptFieldValue(request.SecurityCode);
		} 
		
        // Serialization comes last so the JSON carries the encrypted values; the request object
        // keeps them afterwards.
        setRequestString(mGson.toJson(request));
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        mResponse = mGson.fromJson(response, DepositExternalFundingResponse.class);
        setGdcResponse(mResponse);
    }

    public int getHttpMethod()
    {
        return 1;
    }

}
