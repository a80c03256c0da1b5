/*
 * Holds one nullable Boolean, so null is distinct from false.
 */
package com.aldania.core.data.gdc;

public class SessionFeaturesFields {
    public Boolean IsTouchIDEnabled;
}
