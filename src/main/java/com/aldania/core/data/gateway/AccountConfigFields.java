/*
 * Feature switches from the account configuration, each a boxed Boolean defaulting to false.
 */
package com.aldania.core.data.gateway;

/**
 * Configuration fields.
 */
public class AccountConfigFields {
    public Boolean UjetEnabled = false;
    public Boolean PhoneLookupEnabled = false;
    public Boolean ACHEnabled = false;
}
