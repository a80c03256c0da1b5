package com.aldania.core.network.registration.packets;

import com.aldania.core.data.gdc.GetVerificationStatusResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

/**
 * Registration/GetVerificationStatus Gets the status of important verifications throughout the registration process
 * 
 */
public class GetVerificationStatusPacket extends GdcPacket {
	boolean mCheckEmail = false;
	boolean mCheckPhone = false;
	GetVerificationStatusResponse mResponse = null;

	/**
	 * The constructor
	 * 
	 * @param manager
	 * @param checkEmail
	 *            - Check the Email status
	 * @param checkPhone
	 *            - Check the Phone status
	 */
	public GetVerificationStatusPacket(SessionManager manager, boolean checkEmail, boolean checkPhone) {
		super(manager);

		mCheckEmail = checkEmail;
		mCheckPhone = checkPhone;
	}
	
	@Override
	public int getHttpMethod() {
		// GET
		return 0;
	}

	@Override
	public String getUri() {
		// Email takes priority: when both flags are set only email is checked. When neither is
		// set, email is checked as well. Session polling is requested only for the phone check.
		String temp;
		if (mCheckEmail) {
			temp = "Registration/GetVerificationStatus?CheckEmail=true&CheckPhone=false";
		} else if (mCheckPhone) {
			temp = "Registration/GetVerificationStatus?CheckEmail=false&CheckPhone=true&UseSessionPolling=true";
		} else {
			temp = "Registration/GetVerificationStatus?CheckEmail=true&CheckPhone=false";
		}
		return temp;
	}

	@Override
	public void setResponse(String json) {
		super.setResponse(json);
		mResponse = mGson.fromJson(json, GetVerificationStatusResponse.class);
		setGdcResponse(mResponse);
	}

	/**
	 * @return GetVerificationStatusResponse : the response from the GDC with the
	 *         phone and email status from a registration GetVerificationStatus
	 *         call
	 */
	public GetVerificationStatusResponse getVerificationStatusResponse() {
		return mResponse;
	}
}
