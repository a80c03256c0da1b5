package com.zenlero.network.registration.packets;

import com.zenlero.data.gdc.RegistrationSubmitRequest;
import com.zenlero.data.gdc.RegistrationSubmitResponse;
import com.zenlero.data.gdc.SecurityDetailsFields;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

/**
 * Registration/Submit Create a consumer account
 * 
 */
public class SubmitPacket extends GdcPacket {

	RegistrationSubmitResponse mResponse = null;

	/**
	 * The constructor
	 * 
	 * @param manager
	 * @param request
	 *            - RegistrationSubmitRequest object contains the
	 *            PersonalInformationFields and password
	 */
	public SubmitPacket(SessionManager manager, RegistrationSubmitRequest request) {
		super(manager);
		// PersonalInformation must be non-null or this throws. DOB, SSN, password and ATM PIN are
		// all encrypted in place.
		request.PersonalInformation.DOB = encryptFieldValue(request.PersonalInformation.DOB);
		request.PersonalInformation.SSN = encryptFieldValue(request.PersonalInformation.SSN);
		request.Password = encryptFieldValue(request.Password);
		request.ATMPin = encryptFieldValue(request.ATMPin);
		
		// SecurityDetails may be null. Each answer is encrypted in place, and its question is left
		// as is.
		if(request.SecurityDetails  != null){
			for(SecurityDetailsFields item: request.SecurityDetails){			
			item.Answer = encryptFieldValue(item.Answer);
			}
		}
		
		setRequestString(mGson.toJson(request));		
	}

	@Override
	public int getHttpMethod() {
		// POST
		return 1;
	}

	@Override
	public String getUri() {
		return "Registration/Submit";
	}

	@Override
	public void setResponse(String response) {
		super.setResponse(response);
		mResponse = mGson.fromJson(response, RegistrationSubmitResponse.class);
		setGdcResponse(mResponse);
	}

	/**
	 * @return - RegistrationSubmitResponse : the response from the GDC with the
	 *         status of the submit registration request.
	 */
	public RegistrationSubmitResponse getRegistrationSubmitResponse() {
		return mResponse;
	}

}
