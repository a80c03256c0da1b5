/*
 * Package-private base for the registration packets. Its constructor sets a bearer Authorization
 * header from RegistrationV2Manager's userName, and every subclass runs it, either explicitly or
 * through the implicit super() call.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.managers.RegistrationV2Manager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

class RegistrationV2BasePacket extends GatewayBasePacket
{
    public RegistrationV2BasePacket()
    {
        super(SessionManager.instance);

        mAuthorizationHeader =
                "Bearer " + RegistrationV2Manager.getInstance().userName;
    }

    @Override
    public boolean isUserMethodPacket()
    {
        return false;
    }
}
