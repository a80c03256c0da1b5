/*
 * One named limit on a feature: identifier, limit type and money value.
 */
package com.zenlero.data.gdc;

import com.zenlero.data.Money;
import com.zenlero.data.gdc.enums.LimitTypeEnum;

public class FeatureLimit {

	public String         Identifier;
	public LimitTypeEnum  Type;
	public String         Name;
	public Money          Value;

}
