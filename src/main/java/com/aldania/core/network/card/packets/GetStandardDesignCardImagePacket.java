/*
 * Sends a GET to a fixed path for the list of standard card images and reads the reply as
 * GetStandardDesignCardImageResponse.
 */
package com.aldania.core.network.card.packets;

import com.aldania.core.data.gdc.GetStandardDesignCardImageResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;

public class GetStandardDesignCardImagePacket extends GdcGetPacket {

    public GetStandardDesignCardImagePacket(SessionManager sessionManager) {
        super(sessionManager, GetStandardDesignCardImageResponse.class);
        m_uri = "Card/StandardImageList";
    }
}
