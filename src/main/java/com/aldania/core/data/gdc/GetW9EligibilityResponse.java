/*
 * Extends the gateway response, so its code set also takes the first gateway error code, and adds
 * vault keys, two flags and a nullable count.
 */
package com.aldania.core.data.gdc;

import java.util.List;

public class GetW9EligibilityResponse extends GdcGatewayResponse
{
    public List<String> savingvaultaccountkeys;
    public boolean w9termflag;
    public boolean interestFeature;
    public Integer failedssnvalidationattempcount;
}
