/*
 * Sends a changed scheduled payment: both IDs form the path, and the fields travel wrapped in a
 * Request. setResponse stores the parsed ScheduledPaymentResponse for getScheduledPaymentResponse,
 * which returns null before a reply arrives.
 */
package com.aldania.core.network.user.payment.packets;

import com.aldania.core.data.gdc.ScheduledPaymentFields;
import com.aldania.core.data.gdc.ScheduledPaymentResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class UpdateScheduledPaymentPacket extends GdcPacket {
    public String mUri = null;
    public ScheduledPaymentResponse mResponse = null;
    
    public UpdateScheduledPaymentPacket(SessionManager sm, String recurringPaymentModelId, String paymentId, ScheduledPaymentFields scheduledPayment) {
        super(sm);
        // Example: model M5 and payment P7 give Payment/Scheduled/Update/M5/P7. String.format
        // writes a null ID as the text null.
        mUri = String.format("Payment/Scheduled/Update/%s/%s", recurringPaymentModelId, paymentId);
        Request request = new Request();
        request.ScheduledPayment = scheduledPayment;
        String json = mGson.toJson(request);
        setRequestString(json);
    }
    @Override
    public String getUri() {
        return mUri;
    }
    @Override
    public void setResponse(String response) {
        super.setResponse(response);

        mResponse = mGson.fromJson(response,ScheduledPaymentResponse.class);
        setGdcResponse(mResponse);
    }

    public ScheduledPaymentResponse getScheduledPaymentResponse() {
        return mResponse;
    }
    @Override
    public int getHttpMethod() {
        return 1;
    }


    /**
     * Nests the fields under a ScheduledPayment member of the JSON body. The private constructor
     * leaves only the enclosing class able to create one.
     */
    public class Request {
        public ScheduledPaymentFields ScheduledPayment;

        private Request() {}
    }
}
