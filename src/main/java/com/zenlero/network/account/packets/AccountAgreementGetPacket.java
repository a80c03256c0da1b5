/*
 * Fetches an account's agreements with HTTP method code 0, passing the account id in the query
 * string. The reply is parsed into an AccountAgreementResponse, kept in mResponse and handed to
 * setGdcResponse. A static GdcCache shared by every instance is defined with an extract step that
 * pulls the Agreements array out of such a response.
 */
package com.zenlero.network.account.packets;

import com.zenlero.data.gdc.AccountAgreementFields;
import com.zenlero.data.gdc.AccountAgreementResponse;
import com.zenlero.extension.GDArray;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;
import com.zenlero.network.policy.GdcCache;

public class AccountAgreementGetPacket extends GdcPacket {
	String mUri = null;

	AccountAgreementResponse mResponse = null;

	public AccountAgreementGetPacket(SessionManager p_session,
			String accountID) {
		super(p_session);

		mUri = "Account/Agreements?accountid=" + accountID;
	}

	public static final GdcCache<GDArray<AccountAgreementFields>, AccountAgreementResponse> cache = new GdcCache<GDArray<AccountAgreementFields>, AccountAgreementResponse>(
			3600000L) {

		@Override
		public final GDArray<AccountAgreementFields> extract(
				AccountAgreementResponse response) {
			return response.Agreements;
		}
	};

	@Override
	public boolean isVersion3Packet() {
		return true;
	}

	@Override
	public int getHttpMethod() {
		return 0;
	}

	@Override
	public String getUri() {
		return mUri;
	}

	@Override
	public void setResponse(String p_response) {
		super.setResponse(p_response);

		mResponse = mGson.fromJson(p_response, AccountAgreementResponse.class);
		setGdcResponse(mResponse);
	}

}
