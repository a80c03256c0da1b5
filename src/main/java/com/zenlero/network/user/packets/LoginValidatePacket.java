/*
 * Answers a login validation challenge. The constructor wraps the challenge id and the encrypted
 * answer in a nested LoginValidateFields inside a LoginValidateRequest and serializes it with
 * mGson. setResponse parses the reply into a LoginValidateResponse for getLoginValidateResponse.
 */
package com.zenlero.network.user.packets;

import com.zenlero.data.gdc.LoginValidateFields;
import com.zenlero.data.gdc.LoginValidateRequest;
import com.zenlero.data.gdc.LoginValidateResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class LoginValidatePacket extends GdcPacket {

    LoginValidateResponse mResponse = null;

    public LoginValidatePacket(SessionManager m, int validationID, String validationAnswer, boolean rememberDevice) {
        super(m);
        LoginValidateRequest rq = new LoginValidateRequest();
        // The nested object must exist before its fields are assigned below, or those assignments
        // throw NullPointerException.
        rq.ValidationObject = new LoginValidateFields();
        // The id is sent as a decimal string and is not encrypted, so 7 becomes "7"; only the
        // answer is encrypted.
        rq.ValidationObject.ValidationID = Integer.toString(validationID);
        rq.ValidationObject.ValidationAnswer = encryptFieldValue(validationAnswer);
        rq.RememberDevice = rememberDevice;
        setRequestString(mGson.toJson(rq));
    }

    @Override
    public String getTimedPacketName() {
        return "User/Validate";
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public boolean isVersion3Packet() {
        return true;
    }

    @Override
    public String getUri() {
        return "User/Validate";
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        mResponse = mGson.fromJson(response, LoginValidateResponse.class);
        setGdcResponse(mResponse);
    }

    public LoginValidateResponse getLoginValidateResponse(){
        return mResponse;
    }
}
