/*
 * Asks the server to send an MFA code to a mobile phone during registration. The nested Request
 * bundles the phone number with the registration token from signup, and the reply's result code is
 * read into the nested Response.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.RegistrationV2Manager;

public class SendMFACodePacket extends RegistrationV2BasePacket
{
    public SendMFACodePacket(Request requestString)
    {
        super();

        setRequestString(mSessionManager.gson.toJson(requestString));

        m_uri = "onboard/v1/registration/MFA/Send";
    }

    @Override
    public void setResponse(String responseString)
    {
        super.setResponse(responseString);

        setGdcResponse(createGdcGatewayResponse(responseString, Response.class));
    }

    public static class Request
    {
        public String mobilephone;
        public String registrationtoken;

        public Request(String mobilephone)
        {
            this.mobilephone = mobilephone;
            // Read at construction, so a signUpResponse must already be stored in
            // RegistrationV2Manager.
            this.registrationtoken = RegistrationV2Manager.getInstance().signUpResponse.registrationtoken;
        }
    }
    
    public static class Response extends GdcGatewayResponse
    {
    	public int sendmfacoderesultcode;
        
    }
}
