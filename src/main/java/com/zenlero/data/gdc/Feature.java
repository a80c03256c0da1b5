/*
 * Describes one feature by identifier: whether it is allowed, plus its allow conditions, fees and
 * limits.
 */
package com.zenlero.data.gdc;

import java.util.ArrayList;

public class Feature {

	public ArrayList<FeatureAllowCondition> AllowConditions;
	public ArrayList<FeatureFee>            Fees;
	public ArrayList<FeatureLimit>          Limits;

	public String                           Identifier;
	public Boolean                          IsAllowed;

}
