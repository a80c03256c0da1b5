/*
 * Gateway response for ACH pull eligibility, holding a status, three BigDecimal limits and a
 * GDArray of declined codes.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.enums.ACHPullEligibilityDeclinedCodesEnum;
import com.aldania.core.data.gdc.enums.AchEligibilityStatusEnum;
import com.aldania.core.extension.GDArray;

import java.math.BigDecimal;

public class GetAchEligibilityResponse extends GdcGatewayResponse
{
    public AchEligibilityStatusEnum eligibilitystatus;

    /**
     * The limits are null when absent. Compare them with compareTo, because BigDecimal equals also
     * weighs scale, so 100 and 100.00 are not equal.
     */
    public BigDecimal firsttransferlimit;

    public BigDecimal rollingdaylimit;

    public BigDecimal rollingmonthlimit;

    public GDArray<ACHPullEligibilityDeclinedCodesEnum> declinedcodes;
}
