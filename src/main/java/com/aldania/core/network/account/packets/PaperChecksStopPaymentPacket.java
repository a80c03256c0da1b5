/*
 * Places a stop-payment on one written check. The constructor packs the account id, check number
 * and note into a Request and serializes it as the body for the fixed path. setResponse parses the
 * reply as a generic GdcResponse and passes it to the parent.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class PaperChecksStopPaymentPacket extends GdcPacket {

    public PaperChecksStopPaymentPacket(SessionManager sessionManager, String accountId, String checkNumber, String note) {
        super(sessionManager);
        m_uri = REQUEST_PATH;

        Request request = new Request(accountId, checkNumber, note);
        super.setRequestString(mGson.toJson(request));
    }

    @Override
    public void setResponse(String json) {
        super.setResponse(json);
        GdcResponse response = mGson.fromJson(json, GdcResponse.class);
        setGdcResponse(response);
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    private static final String REQUEST_PATH =
            "Payment/WrittenCheck/StopPayment";

    /**
     * mGson turns these public fields into the request body, and that serialization is their only
     * reader.
     */
    public static class Request {
        @SuppressWarnings("unused")
        public final String AccountID;
        @SuppressWarnings("unused")
        public final String CheckNumber;
        @SuppressWarnings("unused")
        public final String Note;

        public Request(String accountId, String checkNumber, String note) {
            AccountID = accountId;
            CheckNumber = checkNumber;
            Note = note;
        }
    }
}
