/*
 * Sends a phone number, encrypted, to the server to check whether it is a mobile phone, and keeps
 * the parsed IsMobileCheckResponse.
 */
package com.aldania.core.network.registration.packets;

import com.aldania.core.data.gdc.IsMobileCheckResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

/** Check to see if a number entered is a valid mobile phone.
 * 
 */
public class IsMobileCheckPacket extends GdcPacket {

	/**
	 * Wire shape of the request body; Gson writes the Phone field under exactly that name.
	 */
	static class Request {
		public String Phone;
		public Request(String phone)  {
			Phone = phone;
		}
	};
	
	IsMobileCheckResponse mResponse = null;
	
	public IsMobileCheckPacket(SessionManager sm, String phone) {
		super(sm);
		phone = encryptFieldValue(phone);
		setRequestString(mGson.toJson(new Request(phone)));
		// Sets the inherited m_uri field instead of overriding getUri.
		m_uri = "Registration/IsMobilePhone";
	}
	
	@Override
	public int getHttpMethod() {
		// POST
		return 1;
	}
	
	@Override
	public void setResponse(String json) {
		super.setResponse(json);
		mResponse = mGson.fromJson(json, IsMobileCheckResponse.class);
		setGdcResponse(mResponse);
	}
	
}
