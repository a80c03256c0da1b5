/*
 * Posts an UpdateOptInRequest as JSON to the overdraft opt-in endpoint and parses the reply as a
 * plain GdcGatewayResponse. That object is both kept in a field for getGdcGatewayResponse and
 * passed to the base packet through setGdcResponse.
 */
package com.aldania.core.network.gateway.overdraft;

import com.aldania.core.data.gateway.UpdateOptInRequest;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class UpdateOverdraftOptInPacket extends GatewayBasePacket
{
    //#region Constructor and Overriding Methods

    public UpdateOverdraftOptInPacket(UpdateOptInRequest request)
    {
        super(SessionManager.instance);

        setRequestString(mGson.toJson(request));

        m_uri = "account/v2/overdraft/optin";
    }

    @Override
    public int getHttpMethod()
    {
        return 1;
    }

    //#endregion

    //#region Response

    private GdcGatewayResponse mGdcGatewayResponse;

    /**
     * Null before setResponse runs; afterwards it is the same object that was passed to
     * setGdcResponse.
     */
    public GdcGatewayResponse getGdcGatewayResponse()
    {
        return mGdcGatewayResponse;
    }

    @Override
    public void setResponse(String responseString)
    {
        super.setResponse(responseString);
        mGdcGatewayResponse = createGdcGatewayResponse(responseString, GdcGatewayResponse.class);
        setGdcResponse(mGdcGatewayResponse);
    }

    //#endregion
}
