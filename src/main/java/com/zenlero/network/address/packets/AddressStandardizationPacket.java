/*
 * Sends an AddressStandardizationRequest as JSON to Address/Standardization and turns the reply
 * into an AddressStandardizationResponse. The constructor fixes the body, and getUri and
 * getHttpMethod describe the call. setResponse parses the returned text, keeps the typed result
 * and also registers it with the base class through setGdcResponse.
 */
package com.zenlero.network.address.packets;

import com.zenlero.data.gdc.AddressStandardizationRequest;
import com.zenlero.data.gdc.AddressStandardizationResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class AddressStandardizationPacket extends GdcPacket {

    AddressStandardizationResponse mResponse = null;

    public AddressStandardizationPacket(SessionManager sessionManager, AddressStandardizationRequest request) {
        super(sessionManager);

        setRequestString(mGson.toJson(request));
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public String getUri() {
        return "Address/Standardization";
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);

        mResponse = mGson.fromJson(response, AddressStandardizationResponse.class);
        setGdcResponse(mResponse);
    }

    public AddressStandardizationResponse getAddressStandardizationResponse() {
        return mResponse;
    }
}
