/*
 * Sends a phone number to user/PhoneCodeSend, with IsSms and UseSessionPolling taken from the
 * constructor arguments rather than from the request; setResponse parses the reply as a plain
 * GdcResponse.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SendPhoneCodeRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class SendPhoneCodePacket extends GdcPacket
{
    public SendPhoneCodePacket(SessionManager session,SendPhoneCodeRequest request,boolean isSms,boolean useSessionPolling)
    {
        super(session);
        // Mutates the caller's request in place, and the two flags set next override whatever
        // IsSms and UseSessionPolling the caller had put in the request.
        request.Phone = encryptFieldValue(request.Phone);
        request.IsSms = isSms;
        request.UseSessionPolling = useSessionPolling;

        setRequestString(mGson.toJson(request));
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(mGson.fromJson(response,GdcResponse.class));
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }
    @Override
    public String getUri() {
        return "user/PhoneCodeSend";
    }
}
