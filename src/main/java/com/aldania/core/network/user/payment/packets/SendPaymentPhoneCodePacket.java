/*
 * Asks the server to send a payment code by SMS: the caller's SendPhoneCodeRequest is serialized
 * as the body, and the reply is parsed as a GdcResponse.
 */
package com.aldania.core.network.user.payment.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SendPhoneCodeRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class SendPaymentPhoneCodePacket extends GdcPacket {
    public SendPaymentPhoneCodePacket(SessionManager sm, SendPhoneCodeRequest request) {
        super(sm);
        // Replaces Phone on the caller's own object, so after construction that object holds the
        // encryptFieldValue result rather than the original number.
        request.Phone = encryptFieldValue(request.Phone);
        String json = mGson.toJson(request);
        setRequestString(json);
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        GdcResponse gdc = mGson.fromJson(response, GdcResponse.class);
        setGdcResponse(gdc);
    }

    @Override
    public String getUri() {
        return "Payment/PhoneCodeSend/sms";
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }
}
