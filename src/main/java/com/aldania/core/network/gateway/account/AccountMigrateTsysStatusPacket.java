/*
 * Gateway request for the unmigratedTsys status path that sets no request body and parses the
 * reply into AccountMigrateTsysStatusResponse.
 */
package com.aldania.core.network.gateway.account;

import com.aldania.core.data.gateway.AccountMigrateTsysStatusResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class AccountMigrateTsysStatusPacket extends GatewayBasePacket {
    public AccountMigrateTsysStatusPacket() {
        super(SessionManager.instance);
        m_uri = "account/v2/account/unmigratedTsys/nec";
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        // The parsed response goes only to the base class; unlike GetUjetTokenPacket, no copy is
        // kept here.
        setGdcResponse(createGdcGatewayResponse(response, AccountMigrateTsysStatusResponse.class));
    }

    @Override
    public int getHttpMethod() {
        // Returns 0, whereas both packets here that set a request body return 1.
        return 0;
    }
}
