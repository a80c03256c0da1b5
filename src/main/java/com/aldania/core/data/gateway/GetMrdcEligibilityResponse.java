/*
 * Gateway response carrying one MRDC eligibility status enum, which is null if the response omits
 * it.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.enums.MrdcEligibilityStatusEnum;

public class GetMrdcEligibilityResponse extends GdcGatewayResponse
{
    public MrdcEligibilityStatusEnum eligibilitystatus;
}
