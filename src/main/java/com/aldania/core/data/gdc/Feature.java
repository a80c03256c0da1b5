/*
 * One identified feature with its allow conditions, fees and limits.
 */
package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class Feature {

    public String Identifier;
    public ArrayList<FeatureAllowCondition> AllowConditions;
    public ArrayList<FeatureFee> Fees;
    public ArrayList<FeatureLimit> Limits;
    /**
     * Boxed, so null when the value was not set.
     */
    public Boolean IsAllowed;
}
