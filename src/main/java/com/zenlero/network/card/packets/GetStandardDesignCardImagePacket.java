/*
 * Fetches the list of standard card design images, leaving the parsing into
 * GetStandardDesignCardImageResponse to GdcGetPacket; only the URI is set here.
 */
package com.zenlero.network.card.packets;

import com.zenlero.data.gdc.GetStandardDesignCardImageResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcGetPacket;

public class GetStandardDesignCardImagePacket extends GdcGetPacket {

    public GetStandardDesignCardImagePacket(SessionManager sessionManager) {
        super(sessionManager, GetStandardDesignCardImageResponse.class);
        m_uri = "Card/StandardImageList";
    }
}
