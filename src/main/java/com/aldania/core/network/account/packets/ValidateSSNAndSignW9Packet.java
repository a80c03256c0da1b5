/*
 * Posts to the gateway's SSN validation and W-9 signing path, using the global
 * SessionManager.instance. The SSN token is encrypted before the body is serialized, and the reply
 * is parsed through createGdcGatewayResponse.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.ValidateSSNAndSignW9Request;
import com.aldania.core.data.gdc.ValidateSSNAndSignW9Response;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class ValidateSSNAndSignW9Packet extends GatewayBasePacket{
    public ValidateSSNAndSignW9Packet(ValidateSSNAndSignW9Request request) {
        super(SessionManager.instance);
        m_uri = "account/v2/account/ssnvalidationandsignw9";
        // This changes the caller's request in place, so reusing that object for another packet
        // would encrypt the already encrypted token again.
        request.ssntoken = encryptFieldValue(request.ssntoken);
        setRequestString(mGson.toJson(request));
    }

    @Override
    public synchronized int getHttpMethod() {
        return 1;
    }

    @Override
    public synchronized void setResponse(String json) {
        super.setResponse(json);
        ValidateSSNAndSignW9Response response=createGdcGatewayResponse(json,ValidateSSNAndSignW9Response.class);
        setGdcResponse(response);
    }
}
