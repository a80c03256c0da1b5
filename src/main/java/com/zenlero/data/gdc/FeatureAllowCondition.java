/*
 * One allow condition: an enum code with a text description.
 */
package com.zenlero.data.gdc;

import com.zenlero.data.gdc.enums.FeatureAllowConditionEnum;

public class FeatureAllowCondition {

	public FeatureAllowConditionEnum Code;
	public String                    Description;

}
