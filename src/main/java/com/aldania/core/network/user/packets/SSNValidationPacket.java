/*
 * Builds a request carrying only the last four SSN digits, passed through encryptFieldValue and
 * serialized with mGson, for User/SsnValidation. When the reply arrives, setResponse parses it
 * into SSNValidationResponse, keeps it in mResponse for getSSNValidationResponse and hands it to
 * setGdcResponse.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.SSNValidationRequest;
import com.aldania.core.data.gdc.SSNValidationResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class SSNValidationPacket extends GdcPacket
{
    public SSNValidationPacket(SessionManager session, String p_Last4SSN)
    {
        super(session);

        SSNValidationRequest request = new SSNValidationRequest();
        request.Last4Ssn = encryptFieldValue(p_Last4SSN);

        setRequestString(mGson.toJson(request));
    }

    /**
     * Stays null until setResponse runs, so a caller reading it before a reply has been set gets
     * null.
     */
    public SSNValidationResponse mResponse = null;
    public SSNValidationResponse getSSNValidationResponse() {
        return mResponse;
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        mResponse =  mGson.fromJson(response,SSNValidationResponse.class);
        this.setGdcResponse(mResponse);
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }
    @Override
    public String getUri() {
        return "User/SsnValidation";
    }

    @Override
    public boolean isUserMethodPacket() {
        return false;
    }
}
