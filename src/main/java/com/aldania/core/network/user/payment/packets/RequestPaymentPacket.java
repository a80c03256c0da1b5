/*
 * Sends a payment request: the constructor wraps the PaymentRequestFields under a PaymentRequest
 * key and serialises it as the body, getUri gives a fixed path, and setResponse parses the reply
 * and stores it for getPayeeResponse.
 */
package com.aldania.core.network.user.payment.packets;

import com.aldania.core.data.gdc.AddPayeeResponse;
import com.aldania.core.data.gdc.PaymentRequestFields;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class RequestPaymentPacket extends GdcPacket
{
	/**
	 * Only wraps the request so the JSON body reads {"PaymentRequest": {...}}.
	 */
	private class prequest
	{
		public PaymentRequestFields PaymentRequest;
	}
	
	/**
	 * Stored but never used; the URI is fixed.
	 */
	String mAccountID = null;
    
	AddPayeeResponse mResponse = null;
	
	public RequestPaymentPacket(SessionManager sess, String acctID, PaymentRequestFields request)
	{
		super(sess);
		
		mAccountID = acctID;
		
		prequest paymentBody = new prequest();
		paymentBody.PaymentRequest = request;
		
		setRequestString(mGson.toJson(paymentBody));
	}
	
	@Override
	public int getHttpMethod()
	{
		return 1;
	}

	@Override
	public String getUri()
	{
		return "Payment/Request";
	}
	
	@Override
	public void setResponse(String responseData)
	{
		super.setResponse(responseData);
		
		// The reply is parsed with the add-payee response type.
		mResponse = mGson.fromJson(responseData, AddPayeeResponse.class);
		setGdcResponse(mResponse);
	}
	
	public AddPayeeResponse getPayeeResponse()
	{
		// Null until setResponse has run.
		return mResponse;
	}
}
