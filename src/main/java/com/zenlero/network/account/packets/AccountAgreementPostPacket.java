/*
 * Posts one agreement decision for an account with HTTP method code 1. The constructor wraps the
 * account id, agreement type and state in an AccountAgreementPostRequest and serializes it with
 * mGson as the request body. setResponse parses the reply into an AccountAgreementResponse, keeps
 * it in mResponse and passes it to setGdcResponse.
 */
package com.zenlero.network.account.packets;

import com.zenlero.data.gdc.AccountAgreementFields;
import com.zenlero.data.gdc.AccountAgreementResponse;
import com.zenlero.data.gdc.enums.AgreementStateEnum;
import com.zenlero.data.gdc.enums.AgreementTypeEnum;
import com.zenlero.extension.GDArray;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class AccountAgreementPostPacket extends GdcPacket {
	String mUri = null;

	AccountAgreementResponse mResponse = null;

	public AccountAgreementPostPacket(SessionManager p_session,
			String accountID, AgreementTypeEnum agreementType,
			AgreementStateEnum agreementState) {
		super(p_session);

		mUri = "Account/Agreements";

		AccountAgreementPostRequest req = new AccountAgreementPostRequest(
				accountID, agreementType, agreementState);
		this.setRequestString(mGson.toJson(req));
	}

	@Override
	public boolean isVersion3Packet() {
		return true;
	}

	@Override
	public int getHttpMethod() {
		return 1;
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

	/**
	 * Holds the body that mGson serializes. Agreements always carries exactly one entry, built
	 * from the constructor's type and state, and AccountId holds the id exactly as passed.
	 */
	static class AccountAgreementPostRequest {

		public String AccountId;
		public GDArray<AccountAgreementFields> Agreements;

		public AccountAgreementPostRequest(String accountID,
				AgreementTypeEnum agreementType,
				AgreementStateEnum agreementState) {
			super();
			AccountId = accountID;
			Agreements = new GDArray<AccountAgreementFields>();
			AccountAgreementFields fields = new AccountAgreementFields();
			fields.AgreementType = agreementType;
			fields.AgreementState = agreementState;
			Agreements.add(fields);
		}

	}
}
