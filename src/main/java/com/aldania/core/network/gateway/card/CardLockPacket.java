/*
 * Asks the gateway to lock or unlock the account's card with an empty request body, then parses
 * the reply into the nested CardLockResponse, which carries the resulting lock status and lock
 * date.
 */
package com.aldania.core.network.gateway.card;

import app.config.LogMessageBuilder;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.enums.CardLockStateEnum;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

import java.util.Date;

public class CardLockPacket extends GatewayBasePacket
{
    public class CardLockResponse extends GdcGatewayResponse
    {
        public CardLockStateEnum lockstatus;
        public Date lockcarddate;
    }

    public CardLockResponse mCardLockResponse;

    public CardLockPacket(SessionManager mgr, Boolean lock)
    {
        super(mgr);
        // true builds "account/v2/account/card/lock/1" and false builds ".../lock/2"; lock must
        // not be null, because the ternary unboxes it.
        m_uri = LogMessageBuilder.create("account/v2/account/card/lock/").append(lock ? "1" : "2").toString();
        setRequestString("");
    }

    @Override
    public void setResponse(String content)
    {
        super.setResponse(content);
        mCardLockResponse = this.createGdcGatewayResponse(content, CardLockResponse.class);
        setGdcResponse(mCardLockResponse);
    }

    @Override
    public int getHttpMethod()
    {
        return 1;
    }
}
