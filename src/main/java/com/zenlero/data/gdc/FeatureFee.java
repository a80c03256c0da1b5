/*
 * A named fee with an identifier, a flat amount and a list of fee tiers.
 */
package com.zenlero.data.gdc;

import com.zenlero.data.Money;
import com.zenlero.extension.GDArray;

public class FeatureFee {

	public GDArray<FeeTiersField> FeeTiers;

	public Money                  FlatFee;
	public String                 Identifier;
	public String                 Name;

}
