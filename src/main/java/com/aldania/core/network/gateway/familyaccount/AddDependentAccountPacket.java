/*
 * Registers a dependent child account by posting the AddDependentAccountRequest as JSON to the
 * onboarding registration path, then parses the reply into AddDependentAccountResponse and
 * registers it with the base packet.
 */
package com.aldania.core.network.gateway.familyaccount;

import com.aldania.core.data.gateway.AddDependentAccountRequest;
import com.aldania.core.data.gateway.AddDependentAccountResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class AddDependentAccountPacket extends GatewayBasePacket
{
    private AddDependentAccountResponse mAddDependentAccountResponse;

    public AddDependentAccountPacket(AddDependentAccountRequest request)
    {
        super(SessionManager.instance);
        this.m_uri = "onboard/v1/registration/register/childaccount";
        // The body is serialized with the base class's Gson after the URI is set; neither step
        // depends on the other.
        this.setRequestString(mGson.toJson(request));
    }

    @Override
    public int getHttpMethod()
    {
        return 1;
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        mAddDependentAccountResponse = this.createGdcGatewayResponse(response, AddDependentAccountResponse.class);
        setGdcResponse(mAddDependentAccountResponse);
    }
}
