/*
 * Sends a payment request's image attachments to the server and reads back the updated payment
 * request. The constructor fixes the URI and serializes the attach fields as the JSON body.
 * setResponse later parses the reply, and getPaymentRequestResponse then exposes it.
 */
package com.aldania.core.network.user.payment.packets;

import com.aldania.core.data.gdc.AttachImagesRequestFields;
import com.aldania.core.data.gdc.PayeeFields2;
import com.aldania.core.data.gdc.PaymentRequestResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class AttachImagesToRequestedPaymentPacket extends GdcPacket
{
	
	private class prequest
	{
		public PayeeFields2 PayeeInfo;
	}
	
	String mUri = null;
    
	PaymentRequestResponse mResponse = null;
	
	public AttachImagesToRequestedPaymentPacket(SessionManager sess, String paymentAcctID, String paymentRequestID, AttachImagesRequestFields attachRequest)
	{
		super(sess);
		
		// Account and request IDs are joined into the path as given, e.g. "A1" and "R7" give
		// "Payment/Request/A1/R7/AttachImages".
		mUri = "Payment/Request/" + paymentAcctID + "/" + paymentRequestID + "/AttachImages";
		
		setRequestString(mGson.toJson(attachRequest));
	}
	
	@Override
	public int getHttpMethod()
	{
		return 1;
	}

	@Override
	public String getUri()
	{
		return mUri;
	}
	
	@Override
	public void setResponse(String responseData)
	{
		super.setResponse(responseData);
		
		mResponse = mGson.fromJson(responseData, PaymentRequestResponse.class);
		setGdcResponse(mResponse);
	}
	
	public PaymentRequestResponse getPaymentRequestResponse()
	{
		return mResponse;
	}
}
