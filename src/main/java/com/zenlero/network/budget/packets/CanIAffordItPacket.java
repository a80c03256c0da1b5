/*
 * Asks whether an account can afford an amount on a date, putting all three into the URI and
 * leaving the parsing into CanIAffordItResponse to GdcGetPacket.
 */
package com.zenlero.network.budget.packets;

import com.zenlero.data.Money;
import com.zenlero.data.gdc.CanIAffordItResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcGetPacket;
import com.zenlero.util.LptUtil;

import java.util.Date;

public class CanIAffordItPacket extends GdcGetPacket {

    public CanIAffordItPacket(SessionManager sessionManager, String accountId, Money amount, Date date) {
        super(sessionManager, CanIAffordItResponse.class);

        // amount is inserted through its toString, and date through LptUtil.formatDate.
        m_uri = String.format("Budget/%s/CanIAffordIt?amount=%s&date=%s", accountId, amount, LptUtil.formatDate(date));
    }
}
