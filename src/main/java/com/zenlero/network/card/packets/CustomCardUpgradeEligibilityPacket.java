/*
 * Checks eligibility for a custom card upgrade by pointing GdcGetPacket at
 * Card/CustomCardUpgradeEligibility and parsing the reply as a plain GdcResponse.
 */
package com.zenlero.network.card.packets;

import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcGetPacket;

public class CustomCardUpgradeEligibilityPacket extends GdcGetPacket {

    public CustomCardUpgradeEligibilityPacket(SessionManager sessionManager) {
        super(sessionManager, GdcResponse.class);
        m_uri = "Card/CustomCardUpgradeEligibility";
    }
}
