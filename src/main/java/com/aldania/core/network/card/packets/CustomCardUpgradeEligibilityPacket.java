/*
 * Sends a GET to a fixed path and has the reply read as a plain GdcResponse.
 */
package com.aldania.core.network.card.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;

public class CustomCardUpgradeEligibilityPacket extends GdcGetPacket {

    public CustomCardUpgradeEligibilityPacket(SessionManager sessionManager) {
        super(sessionManager, GdcResponse.class);
        m_uri = "Card/CustomCardUpgradeEligibility";
    }
}
