/*
 * Sends a notification-deletion request as a JSON body to a fixed path and parses the reply into
 * the generic response type that the base packet stores.
 */
package com.aldania.core.network.notification.packet;

import com.aldania.core.data.gdc.DeleteNotificationsRequest;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class DeleteNotificationsPacket extends GdcPacket {


    public DeleteNotificationsPacket(SessionManager manager, DeleteNotificationsRequest request){
        super(manager);
        // The request is serialized once here, so later changes to the request object are not
        // sent.
        setRequestString(mGson.toJson(request));
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }
    @Override
    public String getUri() {
        return "Notification/Delete";
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        setGdcResponse(mGson.fromJson(response, GdcResponse.class));
    }
}
