/*
 * Sends an address update request built from the caller's AddressUpdateRequest as JSON.
 * setResponse parses the reply into an AddressUpdateResponse, keeps it in mResponse and registers
 * it with setGdcResponse.
 */
package com.aldania.core.network.address.packets;

import com.aldania.core.data.gdc.AddressUpdateRequest;
import com.aldania.core.data.gdc.AddressUpdateResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class AddressUpdatePacket extends GdcPacket {
    public AddressUpdatePacket(SessionManager sessionManager, AddressUpdateRequest addressUpdateRequest) {
        super(sessionManager);
        String json = mGson.toJson(addressUpdateRequest);
        setRequestString(json);
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public String getUri() {
        return "Address/Update";
    }

    public AddressUpdateResponse getAddressUpdateResponse() {
        return mResponse;
    }

    public AddressUpdateResponse mResponse = null;

    @Override
    public void setResponse(String response) {
        // The raw body goes to the base class before parsing. mResponse is null if Gson returns
        // null for an empty body.
        super.setResponse(response);

        mResponse = mGson.fromJson(response, AddressUpdateResponse.class);
        setGdcResponse(mResponse);
    }
}
