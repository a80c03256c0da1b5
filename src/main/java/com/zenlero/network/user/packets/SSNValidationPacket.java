/*
 * Checks the last four digits of an SSN. They are passed through encryptFieldValue into a new
 * SSNValidationRequest that is serialized as the body, and setResponse parses the reply into an
 * SSNValidationResponse that getSSNValidationResponse returns.
 */
package com.zenlero.network.user.packets;

import com.zenlero.data.gdc.SSNValidationRequest;
import com.zenlero.data.gdc.SSNValidationResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class SSNValidationPacket extends GdcPacket {

    SSNValidationResponse mResponse = null;

    public SSNValidationPacket(SessionManager m, String last4SSN) {
        super(m);
        SSNValidationRequest rq = new SSNValidationRequest();
        rq.Last4Ssn = encryptFieldValue(last4SSN);
        setRequestString(mGson.toJson(rq));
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
    public void setResponse(String response) {
        super.setResponse(response);
        mResponse = mGson.fromJson(response, SSNValidationResponse.class);
        setGdcResponse(mResponse);
    }

    /**
     * Returns null until setResponse has run.
     */
    public SSNValidationResponse getSSNValidationResponse(){
        return mResponse;
    }
}
