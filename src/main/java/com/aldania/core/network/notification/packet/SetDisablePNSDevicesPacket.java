/*
 * Builds its own request for the given account with the deauthorize-all flag set, posts it as JSON
 * to the authorized-devices path, and parses the reply into the generic response type; callers
 * cannot pick individual devices.
 */
package com.aldania.core.network.notification.packet;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SetDisablePNSDevicesRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class SetDisablePNSDevicesPacket extends GdcPacket {

    public SetDisablePNSDevicesPacket(SessionManager sessionManager, String accountID) {

        super(sessionManager);

        SetDisablePNSDevicesRequest request = new SetDisablePNSDevicesRequest();
        request.AccountID = accountID;
        // Hard-coded true, so every instance asks for all of the account's devices at once; the
        // account ID is passed through unchecked.
        request.DeAuthorizeAllDevices = true;
        setRequestString(mGson.toJson(request));

    }

    @Override
    public int getHttpMethod() {
        return 1;
    }
    @Override
    public String getUri() {

        return "Notification/AuthorizedDevices";
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        setGdcResponse(mGson.fromJson(response, GdcResponse.class));

    }
}
