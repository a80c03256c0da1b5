/*
 * Submits an AddressUpdateRequest as JSON to Address/Update and parses the reply into an
 * AddressUpdateResponse. The request body is fixed at construction. setResponse stores the typed
 * result and passes it to the base class, and getAddressUpdateResponse returns null before any
 * response has been set.
 */
package com.zenlero.network.address.packets;

import com.zenlero.data.gdc.AddressUpdateRequest;
import com.zenlero.data.gdc.AddressUpdateResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class AddressUpdatePacket extends GdcPacket {

    AddressUpdateResponse mResponse = null;

    public AddressUpdatePacket(SessionManager sessionManager, AddressUpdateRequest request) {
        super(sessionManager);

        setRequestString(mGson.toJson(request));
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public String getUri() {
        return "Address/Update";
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);

        mResponse = mGson.fromJson(response, AddressUpdateResponse.class);
        setGdcResponse(mResponse);
    }

    public AddressUpdateResponse getAddressUpdateResponse() {
        return mResponse;
    }
}
