/*
 * One fee tier: lower and upper money bounds, a type, and value.
 */
package com.zenlero.data.gdc;

import com.zenlero.data.Money;

public class FeeTiersField {

	public Money   LowerBound;
	public Integer Type;
	public Money   UpperBound;
	public Money   Value;

}
