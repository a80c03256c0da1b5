/*
 * Sends a new phone number to user/Phone/Update with method code 1 inside a freshly built
 * PhoneUpdateRequest whose Phone field is encrypted; the reply is parsed only as a base
 * GdcResponse, and there is no typed getter.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.PhoneUpdateRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class PhoneUpdatePacket extends GdcPacket
{
	public PhoneUpdatePacket(SessionManager sessionManager, String phoneNumber)
	{
		super(sessionManager);
		PhoneUpdateRequest request = new PhoneUpdateRequest();
		request.Phone = encryptFieldValue(phoneNumber);
		setRequestString(mGson.toJson(request));
	}

	@Override
	public void setResponse(String response)
	{
		super.setResponse(response);
		setGdcResponse(mGson.fromJson(response, GdcResponse.class));
	}

	@Override
	public int getHttpMethod() {
		return 1;
	}

	@Override
	public String getUri() {
		return "user/Phone/Update";
	}
}
