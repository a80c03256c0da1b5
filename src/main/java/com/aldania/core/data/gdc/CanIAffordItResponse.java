/*
 * Response to an affordability check, giving a balance, a result category and text describing that
 * result.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.enums.FortuneTellerResultType;

public class CanIAffordItResponse extends GdcResponse {
    public Money Balance;
    public FortuneTellerResultType Result;
    public String ResultText;
}
