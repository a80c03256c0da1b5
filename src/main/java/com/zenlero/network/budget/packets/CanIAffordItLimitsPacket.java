/*
 * Builds the request for an account's CanIAffordIt limits and relies on GdcGetPacket to parse the
 * reply into a CanIAffordItLimitsResponse.
 */
package com.zenlero.network.budget.packets;

import com.zenlero.data.gdc.CanIAffordItLimitsResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcGetPacket;
import com.zenlero.network.policy.GdcResponseCache;

public class CanIAffordItLimitsPacket extends GdcGetPacket {

    /**
     * Static, so one response cache is shared by every caller; this class only declares it.
     */
    public final static GdcResponseCache<CanIAffordItLimitsResponse> cache = new GdcResponseCache<CanIAffordItLimitsResponse>();

    public CanIAffordItLimitsPacket(SessionManager sessionManager, String accountId) {
        super(sessionManager, CanIAffordItLimitsResponse.class);

        // accountId "A1" gives Budget/A1/CanIAffordIt/Limits, and a null id is formatted as the
        // text null.
        m_uri = String.format("Budget/%s/CanIAffordIt/Limits", accountId);
    }
}
