/*
 * Gateway response listing agreements, each with a name, a type and a URL.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;

import java.util.List;

public class GetAgreementsResponse extends GdcGatewayResponse
{
    public List<AgreementFields> agreements;

    /**
     * A non-static inner class, so each instance is tied to an enclosing response object.
     */
    public class AgreementFields
    {
        public String name;

        public AgreementTypeEnum agreementtype;

        public String url;
    }
}
