/*
 * Cancels a written-check order by its id. The constructor serializes a Request holding that id
 * into the body for the fixed cancel path. setResponse parses the reply only as a generic
 * GdcResponse and hands it to the parent without keeping it here.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class PaperChecksCancelOrderPacket extends GdcPacket {

    public PaperChecksCancelOrderPacket(SessionManager sessionManager, String checkOrderId) {
        super(sessionManager);
        m_uri = REQUEST_PATH;
        setRequestString(mGson.toJson(new Request(checkOrderId)));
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
            "Payment/WrittenCheck/Order/Cancel";

    public static class Request {
        @SuppressWarnings("unused")
        public final String CheckOrderID;

        @SuppressWarnings("unused")
        public final int CancelReason;

        public Request(String checkOrderId) {
            CheckOrderID = checkOrderId;
            // The cancel reason is sent as zero on every request, and the constructor offers no
            // way to set it.
            CancelReason = 0x00000000;
        }
    }
}
