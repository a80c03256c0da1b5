/*
 * Adds an external bank account with HTTP method code 1. The constructor normalizes and encrypts
 * fields of the caller's request before serializing it. setResponse parses the reply, decrypts the
 * returned account number and exposes the typed result through getResponse.
 */
package com.zenlero.network.account.packets;

import com.zenlero.data.gdc.ExternalAccountResponse;
import com.zenlero.data.gdc.enums.AddExternalAccountRequest;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class AddExternalAccountPacket extends GdcPacket {

	ExternalAccountResponse mResponse = null;

	public AddExternalAccountPacket(final SessionManager p_session, final AddExternalAccountRequest p_request) {
		super(p_session);

		// The caller's request object is changed in place. Serialization comes after both edits,
		// so the body carries the encrypted number and a digits-only routing number: 12-34 5
		// becomes 12345. A null RoutingNumber throws NullPointerException.
		p_request.AccountNumber = encryptFieldValue(p_request.AccountNumber);
		p_request.RoutingNumber = p_request.RoutingNumber.replaceAll("[^0-9]", "");

		setRequestString(mGson.toJson(p_request, AddExternalAccountRequest.class));
		m_uri = "Account/BankTransfer/ExternalAccount/Add";
	}

	@Override
	public int getHttpMethod() {
		return 1;
	}

	@Override
	public void setResponse(final String p_response) {
		super.setResponse(p_response);

		mResponse = mGson.fromJson(p_response, ExternalAccountResponse.class);
		// Decryption needs Header.MessageID. It is skipped when ExternalAccountInformation is
		// absent.
		if (mResponse != null && mResponse.Header != null && mResponse.ExternalAccountInformation != null) {
			mResponse.ExternalAccountInformation.AccountNumber = decryptFieldValue(mResponse.ExternalAccountInformation.AccountNumber,
					mResponse.Header.MessageID);
		}
		setGdcResponse(mResponse);
	}

	@Override
	public ExternalAccountResponse getResponse()
	{
		return mResponse;
	}
}
