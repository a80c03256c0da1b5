package com.aldania.core.network.budget.packets;

import com.aldania.core.data.gdc.CanIAffordItLimitsResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcResponseCache;

import java.util.Locale;

public class CanIAffordItLimitsPacket extends GdcGetPacket {
    /**
     * Static, so every instance of this packet shares one cache; the constructor argument is
     * passed through as given.
     */
    public static final GdcResponseCache<CanIAffordItLimitsResponse> cache = new GdcResponseCache<>(3600000L);

    public CanIAffordItLimitsPacket(SessionManager sessionManager, String accountId) {
        super(sessionManager, CanIAffordItLimitsResponse.class);

        m_uri = String.format(Locale.US, "Budget/%s/CanIAffordIt/Limits", accountId);
    }
}
