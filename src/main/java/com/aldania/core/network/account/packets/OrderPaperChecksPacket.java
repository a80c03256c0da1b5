/*
 * Places an order for paper checks. The constructor serializes a Request to JSON with mGson and
 * sets it as the request body with setRequestString. setResponse parses the reply into an
 * OrderPaperChecksResponse, and getResponse returns it afterwards. Until a response has been set,
 * getResponse returns null.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.OrderPaperChecksResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class OrderPaperChecksPacket extends GdcPacket
{
	public OrderPaperChecksResponse mResponse = null;

	public OrderPaperChecksPacket(SessionManager sessionManager, String accountId)
	{
		super(sessionManager);
		
		Request checkPaymentOrder = new Request(accountId);
		String requestString = mGson.toJson(checkPaymentOrder);
		setRequestString(requestString);
		m_uri = "Payment/WrittenCheck/Order";
	}
	
	public OrderPaperChecksResponse getResponse()
	{
		return mResponse;
	}

	@Override
	public int getHttpMethod()
	{
		return 1;
	}

	@Override
	public void setResponse(String response)
	{
		super.setResponse(response);

		mResponse = mGson.fromJson(response, OrderPaperChecksResponse.class);
		setGdcResponse(mResponse);
	}
	
	/**
	 * Gson writes these public fields into the request JSON under their exact names, so renaming a
	 * field changes the body sent to the server. Both type codes are fixed at 1 for every order.
	 */
	public static class Request
	{
		public final String AccountId;
		public final int CheckPaymentOrderType;
		public final int CheckOrderDeliveryType;
		
		public Request(String accountId)
		{
			this.AccountId = accountId;
			this.CheckPaymentOrderType = 1;
			this.CheckOrderDeliveryType = 1;
		}
	}
}
