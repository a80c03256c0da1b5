/*
 * Builds the login request from a new LoginRequest whose username and password both go through
 * encryptFieldValue before mGson serializes it. The reply is parsed into a LoginResponse, kept in
 * mResponse for getLoginResponse and passed to setGdcResponse.
 */
package com.zenlero.network.user.packets;

import com.zenlero.data.gdc.LoginRequest;
import com.zenlero.data.gdc.LoginResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class LoginPacket extends GdcPacket {

    LoginResponse mResponse = null;

    public LoginPacket(SessionManager m, String loginID, String password, Boolean rememberDevice) {
        super(m);
        LoginRequest rq = new LoginRequest();
        rq.Password = encryptFieldValue(password);
        rq.Username = encryptFieldValue(loginID);
        // RememberDevice is a boxed Boolean copied as given, so a null argument stays null instead
        // of becoming false.
        rq.RememberDevice = rememberDevice;
        setRequestString(mGson.toJson(rq));
    }

    @Override
    public String getTimedPacketName() {
        return "User/Login";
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
        return "User/Login";
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        mResponse = mGson.fromJson(response, LoginResponse.class);
        setGdcResponse(mResponse);
    }

    public LoginResponse getLoginResponse(){
        return mResponse;
    }
}
