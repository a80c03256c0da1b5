/*
 * Fetches the document list from a fixed path and parses it into GetFormsDocumentsResponse. It
 * also declares a static cache shared by every instance, whose extract step pulls the
 * DocumentStatements list out of a parsed response.
 */
package com.aldania.core.network.gateway.forms;

import com.aldania.core.data.gateway.GetFormsDocumentsResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;
import com.aldania.core.network.policy.GdcCache;

import java.util.ArrayList;

public class GetFormsDocumentsPacket extends GatewayBasePacket
{
    private GetFormsDocumentsResponse mGdcGatewayResponse;

    /**
     * Built with 60 * 60 * 1000 = 3,600,000, which is one hour in milliseconds; because the cache
     * is static, it outlives any single packet.
     */
    public static final GdcCache<ArrayList<GetFormsDocumentsResponse.GetFormsDocumentsItem>, GetFormsDocumentsResponse> cache = new GdcCache<ArrayList<GetFormsDocumentsResponse.GetFormsDocumentsItem>, GetFormsDocumentsResponse>(60 * 60 * 1000L) {
        @Override
        public ArrayList<GetFormsDocumentsResponse.GetFormsDocumentsItem> extract(GetFormsDocumentsResponse getFormsDocumentsResponse) {
            // Returns the response's DocumentStatements list itself, not a copy of it.
            return getFormsDocumentsResponse.DocumentStatements;
        }
    };
    public GetFormsDocumentsPacket()
    {
        super(SessionManager.instance);

        m_uri = "account/v2/document/getdocumentlist";
    }

    @Override
    public void setResponse(String content)
    {
        super.setResponse(content);
        mGdcGatewayResponse = this.createGdcGatewayResponse(content, GetFormsDocumentsResponse.class);
        setGdcResponse(mGdcGatewayResponse);
    }

    @Override
    public int getHttpMethod()
    {
        return 0;
    }
}
