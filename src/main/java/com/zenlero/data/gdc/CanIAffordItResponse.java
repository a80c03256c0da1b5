package com.zenlero.data.gdc;

import com.zenlero.data.Money;
import com.zenlero.data.gdc.enums.FortuneTellerResultType;

/**
 * Response with the affordability result, its text and the spendable balance.
 */
public class CanIAffordItResponse extends GdcResponse
{
    // The FortuneTeller result
    public FortuneTellerResultType Result;
    
    // The FortuneTeller result description
    public String ResultText;

    // The user's balance available to spend

    public Money Balance;
    

}
