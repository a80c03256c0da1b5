/*
 * Fetches the document details for one year, passed in as a query parameter, and parses the reply
 * into GetFormsDetailResponse. Unlike the sibling packets, it also exposes the parsed object
 * through a getter.
 */
package com.aldania.core.network.gateway.forms;

import devinfo.StringUtils;

import com.aldania.core.data.gateway.GetFormsDetailResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class GetFormsDetailPacket extends GatewayBasePacket
{
    private GetFormsDetailResponse mGdcGatewayResponse;

    public GetFormsDetailPacket(String year)
    {
        super(SessionManager.instance);

        // The year string is appended as is after "year=", with no encoding, so it must already be
        // valid in a query string.
        m_uri = StringUtils.concat("account/v2/document/getdocument?year=", year);
    }

    /**
     * Returns null until setResponse has run.
     */
    public GetFormsDetailResponse getGdcGatewayResponse()
    {
        return mGdcGatewayResponse;
    }

    @Override
    public void setResponse(String content)
    {
        super.setResponse(content);

        mGdcGatewayResponse = this.createGdcGatewayResponse(content, GetFormsDetailResponse.class);
        setGdcResponse(mGdcGatewayResponse);
    }

    @Override
    public int getHttpMethod()
    {
        return 0;
    }
}
