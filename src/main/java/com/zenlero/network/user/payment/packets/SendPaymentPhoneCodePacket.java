/*
 * Asks the server to send a payment phone code by SMS, with the phone number encrypted in the JSON
 * body.
 */
package com.zenlero.network.user.payment.packets;

import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.SendPhoneCodeRequest;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class SendPaymentPhoneCodePacket extends GdcPacket
{
	
	
	/**
	 * Replaces Phone on the caller's request with its encrypted value before serializing, so
	 * passing that object again would encrypt it twice.
	 */
	public SendPaymentPhoneCodePacket(SessionManager sess, SendPhoneCodeRequest request) {
		super(sess);
		
		//must encrypt the phone number field
		request.Phone = encryptFieldValue(request.Phone);
		
		setRequestString(mGson.toJson(request));
	}
	
	@Override
	public int getHttpMethod() {
		return 1;
	}

	@Override
	public String getUri() {
		return "Payment/PhoneCodeSend/sms";
	}
	
	@Override
	public void		setResponse(String responseData) {
		super.setResponse(responseData);
		
		setGdcResponse(mGson.fromJson(responseData, GdcResponse.class));
	}
}
