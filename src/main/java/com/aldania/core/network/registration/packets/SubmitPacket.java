/*
 * Builds the Registration/Submit body in the constructor by encrypting date of birth, SSN,
 * password, ATM PIN and every security answer in place, then serializing the request with Gson.
 * The reply is parsed into a RegistrationSubmitResponse exposed through a public field and a
 * getter; isUserMethodPacket returns false.
 */
package com.aldania.core.network.registration.packets;

import com.aldania.core.data.gdc.RegistrationSubmitRequest;
import com.aldania.core.data.gdc.RegistrationSubmitResponse;
import com.aldania.core.data.gdc.SecurityDetailsFields;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class SubmitPacket extends GdcPacket
{
	public RegistrationSubmitResponse mResponse = null;

    public SubmitPacket(SessionManager sessionManager,
    		RegistrationSubmitRequest registrationSubmitRequest)
    {
    	super(sessionManager);

    	// PersonalInformation is dereferenced without a check, so it must be non-null; these
    	// writes change the caller's request object.
    	registrationSubmitRequest.PersonalInformation.DOB = encryptFieldValue(registrationSubmitRequest.PersonalInformation.DOB);
    	registrationSubmitRequest.PersonalInformation.SSN = encryptFieldValue(registrationSubmitRequest.PersonalInformation.SSN);
    	registrationSubmitRequest.Password = encryptFieldValue(registrationSubmitRequest.Password);
    	registrationSubmitRequest.ATMPin = encryptFieldValue(registrationSubmitRequest.ATMPin);
    	// SecurityDetails may be null and is then skipped; an empty list leaves nothing to
    	// encrypt.
    	if (registrationSubmitRequest.SecurityDetails != null){
    		for(SecurityDetailsFields oneAnswer: registrationSubmitRequest.SecurityDetails){
    			oneAnswer.Answer = encryptFieldValue(oneAnswer.Answer);
    		}
    	}
    	String reqString = mGson.toJson(registrationSubmitRequest);
    	setRequestString(reqString);
    }

	/**
	 * 
	 * @return {@link RegistrationSubmitResponse}
	 */
    public RegistrationSubmitResponse getRegistrationSubmitResponse()
	{
		return mResponse;
	}
	

	@Override
	public void setResponse(String response) 
	{
		super.setResponse(response);
		mResponse = mGson.fromJson(response, RegistrationSubmitResponse.class);
		setGdcResponse(mResponse);
	}

	@Override
	public int getHttpMethod() {
		return 1;
	}

	@Override
	public String getUri() {
		return "Registration/Submit";
	}

	@Override
	public boolean isUserMethodPacket() { return false; }
}
