/*
 * Transfers funds using a caller-built TransferFundsRequest. The constructor serializes it as the
 * body and sets mUri, which getUri returns. setResponse parses the reply into mResponse, which
 * getTransferFundsResponse returns and which is null until then.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.TransferFundsRequest;
import com.aldania.core.data.gdc.TransferFundsResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public final class TransferFundsPacket extends GdcPacket
{
	private final String mUri;

	public TransferFundsPacket(SessionManager sessionManager, TransferFundsRequest xferRequest)
	{
		super(sessionManager);

		mUri = "Account/Transfer";
		// The request is serialized now, so later edits to xferRequest are not sent.
		setRequestString(mGson.toJson(xferRequest));
	}

	public TransferFundsResponse mResponse = null;
	public TransferFundsResponse getTransferFundsResponse()
	{
		return mResponse;
	}

	@Override
	public String getUri()
	{
		return mUri;
	}

	@Override
	public void setResponse(String json)
	{
		super.setResponse(json);
		mResponse = mGson.fromJson(json, TransferFundsResponse.class);
		setGdcResponse(mResponse);
	}

	@Override
	public int getHttpMethod()
	{
		return 1;
	}
}
