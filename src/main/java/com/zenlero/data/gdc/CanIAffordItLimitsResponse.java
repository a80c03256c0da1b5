package com.zenlero.data.gdc;

import com.zenlero.data.Money;

/**
 * Response giving the purchase amount bounds and the reserved funds.
 */
public class CanIAffordItLimitsResponse extends GdcResponse
{
    // The minimum amount that qualifies as a purchase
    public Money MinimumAmount;

    // The maximum amount that qualifies as a purchase
    public Money MaximumAmount;

    // The funds reserved against account.
    public Money ReservedAmount;

}
