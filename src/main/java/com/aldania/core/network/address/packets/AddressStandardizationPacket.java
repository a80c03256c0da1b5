/*
 * Sends an address standardization request and keeps the parsed reply. The constructor serializes
 * the caller's request with the shared Gson into the request string. Later, setResponse passes the
 * raw body to the base class first, then parses it into an AddressStandardizationResponse. It
 * stores that result in mResponse and also registers it through setGdcResponse.
 */
package com.aldania.core.network.address.packets;

import com.aldania.core.data.gdc.AddressStandardizationRequest;
import com.aldania.core.data.gdc.AddressStandardizationResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class AddressStandardizationPacket extends GdcPacket {
    public AddressStandardizationPacket(SessionManager sessionManager, AddressStandardizationRequest addressStandardizationRequest) {
        super(sessionManager);
        String json = mGson.toJson(addressStandardizationRequest);
        setRequestString(json);
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public String getUri() {
        return "Address/Standardization";
    }

    /**
     * Returns null until setResponse has run, and also when Gson yields null for a null or empty
     * body.
     */
    public AddressStandardizationResponse getAddressStandardizationResponse() {
        return mResponse;
    }

    public AddressStandardizationResponse mResponse = null;

    @Override
    public void setResponse(String response) {
        super.setResponse(response);

        mResponse = mGson.fromJson(response, AddressStandardizationResponse.class);
        setGdcResponse(mResponse);
    }
}
