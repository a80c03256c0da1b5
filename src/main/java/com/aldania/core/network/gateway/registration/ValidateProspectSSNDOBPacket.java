/*
 * Checks a prospect's SSN last four digits and birth date before login, together with the prospect
 * tracker and registration keys, and sends the session's device id as the bearer value. A
 * successful reply is parsed into an access token and an authentication level.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.enums.AuthenticationLevel;
import com.aldania.core.managers.SessionManager;

public class ValidateProspectSSNDOBPacket extends RegistrationV2BasePacket
{
    public ValidateProspectSSNDOBPacket(ValidateProspectSSNDOBRequest request)
    {
        // The authorization header is set before the body is serialized, and both are fixed at
        // construction.
        mAuthorizationHeader = "Bearer " + mSessionManager.deviceId;
        this.setRequestString(SessionManager.instance.gson.toJson(request));
        m_uri = "auth/v1/prelogin/tokens/prospect";
    }

    @Override
    public void setResponse(String str)
    {
        super.setResponse(str);
        ValidateProspectSSNDOBResponse response = createGdcGatewayResponse(str,  ValidateProspectSSNDOBResponse.class);
        this.setGdcResponse(response);
    }

    /**
     * Field names match the JSON keys exactly, because gson maps fields by their names.
     */
    public static class ValidateProspectSSNDOBResponse extends GdcGatewayResponse
    {
        public String accesstoken;
        public AuthenticationLevel authenticationlevel;
    }

    /**
     * Serialized with gson, so each field becomes a JSON key of the same lowercase name.
     */
    public static class ValidateProspectSSNDOBRequest
    {
        public String birthdate;
        public String ssnlast4;
        public String prospecttrackerkey;
        public String registrationkey;

        /**
         * The parameter order differs from the field order: ssnLast4 comes first, then birthdate.
         */
        public ValidateProspectSSNDOBRequest(String ssnLast4, String birthdate, String prospectTrackerKey, String registrationKey)
        {
            this.birthdate = birthdate;
            this.ssnlast4 = ssnLast4;
            this.prospecttrackerkey = prospectTrackerKey;
            this.registrationkey = registrationKey;
        }
    }
}
