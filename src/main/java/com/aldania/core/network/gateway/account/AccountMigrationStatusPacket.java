/*
 * Gateway request that sends a JSON-serialised AccountMigrationStatusRequest to the migration
 * status path and parses the reply into AccountMigrationStatusResponse.
 */
package com.aldania.core.network.gateway.account;

import com.aldania.core.data.gateway.AccountMigrationStatusRequest;
import com.aldania.core.data.gateway.AccountMigrationStatusResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class AccountMigrationStatusPacket extends GatewayBasePacket {
    public AccountMigrationStatusPacket() {
        super(SessionManager.instance);
        // The body is built once, in the constructor, from a new request object using the
        // inherited Gson, so it reflects that object's state at construction.
        setRequestString(mGson.toJson(new AccountMigrationStatusRequest()));
        m_uri = "account/v2/account/accountMigrationStatus";
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        // The base class gets the raw text first, then the parsed object; nothing is kept on this
        // class.
        setGdcResponse(createGdcGatewayResponse(response, AccountMigrationStatusResponse.class));
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }
}
