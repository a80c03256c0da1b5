/*
 * Fetches the registration agreements without a request body and parses the reply into
 * GetAgreementsResponse. The request uses the bearer header that the base constructor builds from
 * the registration user name.
 */
package com.aldania.core.network.gateway.registration;

import com.aldania.core.data.gateway.GetAgreementsResponse;

public class GetAgreementsPacket extends RegistrationV2BasePacket
{
    public GetAgreementsPacket()
    {
        m_uri = "onboard/v1/registration/agreements";
    }

    @Override
    public void setResponse(String responseString)
    {
        super.setResponse(responseString);

        GetAgreementsResponse response =
                createGdcGatewayResponse(responseString, GetAgreementsResponse.class);
        setGdcResponse(response);
    }
}
