/*
 * Records subscription agreements for an account. The constructor wraps the account id and the
 * caller's agreements in a request and serializes it, and getUri supplies a fixed path. The packet
 * reports version 3. The parsed reply goes into the public mResponse, which stays null until
 * setResponse runs.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SetAgreementsForPartnerInducedSubscriptionsRequest;
import com.aldania.core.data.gdc.SubscriptionAgreement;
import com.aldania.core.extension.GDArray;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class SetAgreementsForPartnerInducedSubscriptionsPacket extends GdcPacket {

	@Override
	public boolean isVersion3Packet() {
		return true;
	}

	public GdcResponse mResponse = null;

	public SetAgreementsForPartnerInducedSubscriptionsPacket(
			SessionManager sessionManager, String accountId,
			GDArray<SubscriptionAgreement> agreements) {
		super(sessionManager);

		SetAgreementsForPartnerInducedSubscriptionsRequest request = new SetAgreementsForPartnerInducedSubscriptionsRequest();
		request.AccountId = accountId;
		request.Agreements = agreements;

		// The agreements array is serialized at this point, so later changes to it are not sent.
		String req = mGson.toJson(request);

		setRequestString(req);
	}

	@Override
	public void setResponse(String json) {
		super.setResponse(json);
		mResponse = mGson.fromJson(json, GdcResponse.class);
		setGdcResponse(mResponse);
	}

	@Override
	public int getHttpMethod() {
		return 1;
	}

	@Override
	public String getUri() {
		return "Account/PartnerInducedSubscriptions/Agreements";
	}

}
