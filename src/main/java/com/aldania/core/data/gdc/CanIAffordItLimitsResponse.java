/*
 * Response giving the minimum, maximum and reserved Money amounts for an affordability check.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;

public class CanIAffordItLimitsResponse extends GdcResponse {
    public Money MinimumAmount;
    public Money MaximumAmount;
    public Money ReservedAmount;
}
