/*
 * Sends an email address to user/EmailCodeSend. The constructor formats the address with
 * LptUtil.formatEmail, passes it through encryptFieldValue and serializes the whole request;
 * setResponse parses the reply as a plain GdcResponse.
 */
package com.aldania.core.network.user.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SendEmailCodeRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.util.LptUtil;

public class SendEmailCodePacket extends GdcPacket
{
    public SendEmailCodePacket(SessionManager session,SendEmailCodeRequest request)
    {
        super(session);
        // Overwrites the caller's request.Email in place, so passing the same object to a second
        // packet would format and encrypt the already transformed value again.
        request.Email = encryptFieldValue(LptUtil.formatEmail(request.Email));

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
        return "user/EmailCodeSend";
    }



}
