/*
 * Adds a scheduled payment for one account. The constructor wraps the payment fields in the inner
 * Request, adds an encrypted verification code only for high-risk calls, and serializes it. getUri
 * appends the stored account id, and setResponse parses ScheduledPaymentResponse for the getter
 * and setGdcResponse.
 */
package com.aldania.core.network.user.payment.packets;

import com.aldania.core.data.gdc.ScheduledPaymentFields;
import com.aldania.core.data.gdc.ScheduledPaymentResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class AddScheduledPaymentPacket extends GdcPacket
{
    public AddScheduledPaymentPacket(SessionManager session, String accountId, ScheduledPaymentFields fields, String p_oneTimeToken,boolean isHighRisk)
    {
        super(session);
        mAccountID = accountId;

        Request request = new Request();
        request.ScheduledPaymentSecured = fields;

        // For a normal call, PhoneVerificationCode stays null, isHighRiskCall stays false, and
        // p_oneTimeToken is ignored.
        if(isHighRisk)
        {
            request.PhoneVerificationCode = encryptFieldValue(p_oneTimeToken);
            request.isHighRiskCall = true;
        }

        setRequestString(mGson.toJson(request));
    }

    /**
     * A non-static inner class with a private constructor, so instances are created only inside
     * this packet.
     */
    public class Request
    {
        public ScheduledPaymentFields ScheduledPaymentSecured;
        public String PhoneVerificationCode;
        public boolean isHighRiskCall;

        private Request() {}
    }

    public String mAccountID = null;

    @Override
    public String getUri() {
        return "Payment/Scheduled/Secured/Add/" + mAccountID;
    }

    public ScheduledPaymentResponse mResponse = null;
    public ScheduledPaymentResponse getAddScheduledPaymentResponse() {
        return mResponse;
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        mResponse =  mGson.fromJson(response,ScheduledPaymentResponse.class);
        this.setGdcResponse(mResponse);
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }
}
