package com.aldania.core.data.gdc;

import com.aldania.core.data.Money;

/**
 * Contains the fee required to have a custom card made.
 */
public class CustomCardPriceResponse extends GdcResponse
{
    // The name of the feature for which the customer is being billed.
    public String FeeDescription;
    
    // A unique ID that identifies this customized card feature.
    public int FeatureID;
    
    // The billed amount for this feature.
    public Money FeeAmount;
}
