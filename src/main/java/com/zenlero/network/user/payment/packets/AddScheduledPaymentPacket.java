/*
 * Builds a request that adds a secured scheduled payment to an account, then parses the reply as a
 * ScheduledPaymentResponse. The JSON body holds the payment and, for high-risk calls, an encrypted
 * phone verification code. The account ID goes only into the URI.
 */
package com.zenlero.network.user.payment.packets;

import com.zenlero.data.gdc.ScheduledPaymentFields;
import com.zenlero.data.gdc.ScheduledPaymentResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class AddScheduledPaymentPacket extends GdcPacket
{
	private class Request
	{
		public ScheduledPaymentFields ScheduledPaymentSecured;
		public boolean isHighRiskCall;
		public String PhoneVerificationCode;
	}
	
	String mAccountID = null;
	ScheduledPaymentResponse mResponse = null;
	
	public AddScheduledPaymentPacket(SessionManager sess, String acctID, ScheduledPaymentFields payment, String phoneCode, boolean isHighRiskCall)
	{
		super(sess);
		
		mAccountID = acctID;
		
		Request request = new Request();
		request.ScheduledPaymentSecured = payment;
		
		// Otherwise PhoneVerificationCode stays null and isHighRiskCall stays false, so the body
		// carries the payment alone.
		if(isHighRiskCall)
		{
			request.PhoneVerificationCode = encryptFieldValue(phoneCode);
			request.isHighRiskCall = true;
		}
		
		setRequestString(mGson.toJson(request));
	}
    
	@Override
	public int getHttpMethod()
	{
		return 1;
	}

	@Override
	public String getUri()
	{
		// An account ID of "A1" gives "Payment/Scheduled/Secured/Add/A1".
		return "Payment/Scheduled/Secured/Add/" + mAccountID;
	}
	
	@Override
	public void setResponse(String responseData)
	{
		super.setResponse(responseData);
		
		mResponse = mGson.fromJson(responseData, ScheduledPaymentResponse.class);
		setGdcResponse(mResponse);
	}
	
	public ScheduledPaymentResponse getAddScheduledPaymentResponse()
	{
		return mResponse;
	}
}
