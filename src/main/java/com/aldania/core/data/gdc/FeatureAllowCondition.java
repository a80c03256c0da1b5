/*
 * One coded condition, with its description, attached to a Feature.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.FeatureAllowConditionEnum;

public class FeatureAllowCondition {
    public FeatureAllowConditionEnum Code;
    public String Description;
}
