/*
 * Asks whether an amount can be afforded on a date for an account, using a GET whose reply type is
 * CanIAffordItResponse.
 */
package com.aldania.core.network.budget.packets;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.CanIAffordItResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.util.LptUtil;

import java.util.Date;
import java.util.Locale;

public class CanIAffordItPacket extends GdcGetPacket {
    public CanIAffordItPacket(SessionManager sessionManager, String accountId, Money amount,
                              Date date) {
        super(sessionManager, CanIAffordItResponse.class);
        // The amount appears as Money's toString text, and a null account id prints as "null".
        m_uri = String.format(Locale.US,
                "Budget/%s/CanIAffordIt?amount=%s&date=%s",
                accountId,
                amount,
                LptUtil.formatDate(date));
    }
}
