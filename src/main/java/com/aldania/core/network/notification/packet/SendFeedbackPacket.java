/*
 * Posts a customer-support request serialized to JSON and turns the reply into the generic
 * response object held by the base; it carries no typed result of its own.
 */
package com.aldania.core.network.notification.packet;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SendFeedbackRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class SendFeedbackPacket  extends GdcPacket {


    public SendFeedbackPacket(SessionManager manager, SendFeedbackRequest request){
        super(manager);
        setRequestString(mGson.toJson(request));
    }

    @Override
    public int getHttpMethod() {
        // Code 1 is returned by every packet in these files that sets a request body.
        return 1;
    }
    @Override
    public String getUri() {
        return "CustomerSupport/SupportRequest";
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        setGdcResponse(mGson.fromJson(response, GdcResponse.class));
    }
}
