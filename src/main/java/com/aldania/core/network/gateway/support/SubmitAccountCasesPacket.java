/*
 * Submits a customer-care case: the constructor stamps the request with fixed channel and
 * record-type values, serializes it to JSON and sets the endpoint path. setResponse later turns
 * the reply into the nested response type through createGdcGatewayResponse and hands it to the
 * base class.
 */
package com.aldania.core.network.gateway.support;

import com.aldania.core.data.gateway.SubmitCustomerCareRequest;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

public class SubmitAccountCasesPacket extends GatewayBasePacket
{
    public SubmitAccountCasesResponse mSubmitAccountCasesResponse;

    public SubmitAccountCasesPacket(SessionManager sm, final SubmitCustomerCareRequest request) {

        super(sm);
        // This changes the caller's request object in place and overwrites any values already set
        // in these two fields.
        request.Channel = "Android";
        request.RecordType = "WebSupport";
        setRequestString(mGson.toJson(request));
        m_uri = "account/v1/account/cases";
    }

    @Override
    public void setResponse(String data) {
        super.setResponse(data);
        mSubmitAccountCasesResponse = createGdcGatewayResponse(data, SubmitAccountCasesResponse.class);
        setGdcResponse(mSubmitAccountCasesResponse);
    }

    @Override
    public int getHttpMethod()
    {
        return 1;
    }

    public class SubmitAccountCasesResponse extends GdcGatewayResponse
    {
        public String id;
        public String casenumber;
    }

}
