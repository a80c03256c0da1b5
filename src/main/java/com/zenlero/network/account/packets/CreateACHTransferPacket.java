/*
 * Submits an ACH transfer with HTTP method code 1, serializing the caller's ACHTransfer as the
 * body. setResponse parses the reply into an AddACHTransferResponse, which getResponse returns.
 */
package com.zenlero.network.account.packets;

import com.zenlero.data.gdc.ACHTransfer;
import com.zenlero.data.gdc.AddACHTransferResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class CreateACHTransferPacket extends GdcPacket {

	private AddACHTransferResponse mResponse;
	

	public CreateACHTransferPacket(SessionManager p_session, String accountID, ACHTransfer transfer) {
		super(p_session);

		// The caller's transfer is changed in place: the account id is stamped on, and
		// EstimatedDeliveryDate and TransferID are cleared before serialization.
		transfer.AccountID = accountID;
		transfer.EstimatedDeliveryDate = null;
		transfer.TransferID = null;
		
		setRequestString(mGson.toJson(transfer, ACHTransfer.class));
		m_uri = "Account/BankTransfer/Transfer/Add";
	}
	
	@Override
	public int getHttpMethod() {
		return 1;
	}

	@Override
	public void setResponse(String p_response) {
		super.setResponse(p_response);
		mResponse = mGson.fromJson(p_response, AddACHTransferResponse.class);
		super.setGdcResponse(mResponse);
	}

	@Override
	public AddACHTransferResponse getResponse()
	{
		return mResponse;
	}
	

}
