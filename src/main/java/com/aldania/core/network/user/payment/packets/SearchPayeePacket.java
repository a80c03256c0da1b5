/*
 * Builds a payee search whose parameters all go in the URI, so no request body is set. setResponse
 * parses the reply into a PayeeResponse for getPayeeResponse, which returns null until then.
 */
package com.aldania.core.network.user.payment.packets;

import com.aldania.core.data.gdc.PayeeResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

import java.net.URLEncoder;

public class SearchPayeePacket extends GdcPacket {
    public String mUri = null;
    public PayeeResponse mResponse = null;
    public SearchPayeePacket(SessionManager sm, String searchTerm, String searchType, int maxCount) {
        super(sm);
        mUri = "Payment/Payee/Search?searchTerm=";
        // Only the search term is URL-encoded, so "jo smith" becomes jo+smith. searchType is
        // appended as given, and a maxCount of zero or less is left out.
        mUri += URLEncoder.encode(searchTerm);
        if (searchType != null && searchType.length() > 0) {
            mUri += "&" + "searchType=" + searchType;
        }
        if (maxCount > 0)
            mUri += "&" + "maxCount=" + maxCount;
    }
    @Override
    public String getUri() {
        return mUri;
    }
    @Override
    public int getHttpMethod() {
        return 0;
    }
    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        mResponse = mGson.fromJson(response, PayeeResponse.class);
        setGdcResponse(mResponse);
    }
    public PayeeResponse getPayeeResponse() {
        return mResponse;
    }
}
